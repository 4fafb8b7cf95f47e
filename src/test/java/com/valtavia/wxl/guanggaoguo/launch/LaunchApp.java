package com.valtavia.wxl.guanggaoguo.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start under Robolectric, its host here: runs {@link LaunchRun} through JUnitCore
 * (`mvn -q test-compile exec:java`, see README.md). Exit code 0 when the launcher activity started.
 */
public final class LaunchApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchRun.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon looper thread (and the backend's server thread) behind: end the JVM here
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
