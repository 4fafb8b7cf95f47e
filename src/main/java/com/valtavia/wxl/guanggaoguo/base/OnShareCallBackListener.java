/*
 * Callback reporting the result of a share action as an integer flag.
 */
package com.valtavia.wxl.guanggaoguo.base;

public interface OnShareCallBackListener {

    void onShare(int flag);
}
