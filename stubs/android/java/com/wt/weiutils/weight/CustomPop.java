// Stands in for the private library com.wt.weiutils: the app uses only the two permission request codes.
package com.wt.weiutils.weight;

public class CustomPop {
    public static final int CAMERA_PERMISSION_CODE = 1001;
    public static final int PHOTO_PERMISSION_CODE = 1002;
}
