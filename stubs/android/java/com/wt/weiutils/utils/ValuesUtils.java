// Stands in for the private library com.wt.weiutils: string resource lookup.
package com.wt.weiutils.utils;

import android.content.Context;

public class ValuesUtils {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
