/*
 * Runs one JUnit test that launches the app the way a device would, with the backend replacement
 * already listening. Every permission the manifest requests is granted before the launcher
 * activity is built, so the first screen opens without permission prompts. After setup, the main
 * looper is idled so posted work runs first. Then collectTexts walks the decor view for the
 * printed text list, and the same view is drawn into a PNG named after the activity class.
 */
package com.valtavia.wxl.guanggaoguo.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part of the start and no more: starts the backend replacement (stubs/backend) on the port that
 * the host setting (system property app.host) points at, launches the manifest's launcher activity from its
 * launcher intent, grants the permissions that a user would grant when asked, saves a screenshot and prints the
 * texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchRun {

    @Test
    public void launch() throws Exception {
        String host = System.getProperty("app.host", "http://127.0.0.1:18080");
        BackendServer.start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS makes the package info carry the manifest's requestedPermissions, which
        // are granted in one call.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // This resolves the activity declared for the MAIN/LAUNCHER intent; with none declared it
        // returns null and the assertion below fails with its message.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no LAUNCHER activity in the manifest", intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Launching " + intent.getComponent().flattenToShortString());
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible, as a launch does.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs whatever the activity posted to the main thread during setup before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("On screen:" + texts);
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        // The configured screen is 360 x 640 dp at xhdpi (2x), that is 720 x 1280 pixels, and the
        // bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, "launch_" + cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that appends one indented line per TextView (buttons and edit fields
     * included).
     */
    private static void collectTexts(View v, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field reports its hint instead, so input boxes still show what they ask
            // for.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.append("\n  ").append(s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }
}
