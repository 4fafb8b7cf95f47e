/*
 * Callback delivering a chosen category, three ids, a name and adress.
 */
package com.valtavia.wxl.guanggaoguo.base;

public interface OnBackTextListener {

    void get(int cate,String id,String id1,String id2,String name,String adress);
}
