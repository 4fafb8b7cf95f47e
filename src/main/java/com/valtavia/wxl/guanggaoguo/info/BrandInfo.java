package com.valtavia.wxl.guanggaoguo.info;

import java.io.Serializable;

/**
 * One reason entry of OrderWorkerInfo's zj_list / wq_list / cancel_list. Serializable because it
 * travels inside OrderInfo and OrderWorkerInfo bundles. isSelect is the dialog's selection mark,
 * not sent by the server.
 */
public class BrandInfo implements Serializable {

    private int id;
    private String title = "";
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
