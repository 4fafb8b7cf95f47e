// Stands in for the private library com.wt.weiutils: a plain short Toast at the given gravity / y offset.
package com.wt.weiutils.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    public static void showToast(Context context, int gravity, int offset, String text) {
        if (context == null) return;
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, offset);
        toast.show();
    }
}
