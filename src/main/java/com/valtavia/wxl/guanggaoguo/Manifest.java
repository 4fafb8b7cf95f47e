/*
 * Holds the app's bridge permission name as a string constant.
 */
package com.valtavia.wxl.guanggaoguo;

public final class Manifest {
   public static final class permission {
      public static final String bridge = "com.valtavia.wxl.guanggaoguo.andpermission.bridge";
   }
}
