/*
 * Describes the worker attached to an order, reached through OrderInfo.getWorker_info. Plain
 * fields use getter/setter pairs. The three BrandInfo lists (zj_list, wq_list and cancel_list) are
 * created empty on first read and kept. tips is returned as stored and can be null.
 */
package com.valtavia.wxl.guanggaoguo.info;

import java.util.ArrayList;
import java.util.List;

public class OrderWorkerInfo extends ProBean{
    private int id;
    private int uid;
    private String name;
    private String mobile;

    /**
     * Kept as a String; the sample order holds "1+2" here, and passing such text to ProBean's
     * format helpers would throw NumberFormatException from Double.valueOf.
     */
    private String money;
    private int month_num;
    private int coop_num;
    private String head_icon;
    private List<String> tips;
    /**
     * Score is text such as "4.9"; StringToFormatToOne can normalise it to one decimal.
     */
    private String score;
    private List<BrandInfo> zj_list;
    private List<BrandInfo> wq_list;
    private List<BrandInfo> cancel_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns null if tips was never set.
     */
    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getMonth_num() {
        return month_num;
    }

    public void setMonth_num(int month_num) {
        this.month_num = month_num;
    }

    public int getCoop_num() {
        return coop_num;
    }

    public void setCoop_num(int coop_num) {
        this.coop_num = coop_num;
    }

    /**
     * The first call stores a new empty list, so later calls return the same instance and changes
     * to it persist.
     */
    public List<BrandInfo> getZj_list() {
        if(zj_list == null){
            zj_list = new ArrayList<>();
        }
        return zj_list;
    }

    public void setZj_list(List<BrandInfo> zj_list) {
        this.zj_list = zj_list;
    }

    public List<BrandInfo> getWq_list() {
        if(wq_list == null){
            wq_list = new ArrayList<>();
        }
        return wq_list;
    }

    public void setWq_list(List<BrandInfo> wq_list) {
        this.wq_list = wq_list;
    }

    public List<BrandInfo> getCancel_list() {
        if(cancel_list == null){
            cancel_list = new ArrayList<>();
        }
        return cancel_list;
    }

    public void setCancel_list(List<BrandInfo> cancel_list) {
        this.cancel_list = cancel_list;
    }
}
