// Stands in for the private library com.wt.weiutils: a plain short Toast.
package com.wt.weiutils.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showInfoToast(Context context, String text) {
        // Callers pass a Fragment's activity, which is null once the fragment is detached.
        if (context == null) return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
