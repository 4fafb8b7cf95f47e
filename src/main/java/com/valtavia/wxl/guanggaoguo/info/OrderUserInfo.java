/*
 * Holds one bidder's record as the server sends it: one private field per JSON key, each with a
 * plain getter and setter, so a JSON mapper can fill it and screens read it back. Nothing here is
 * computed or checked.
 */
package com.valtavia.wxl.guanggaoguo.info;

import java.util.List;

/**
 * One bidder on an order: the user_list entries of OrderInfo.JoinInfoDTO and of the join list
 * (get_joinList). Extending ProBean makes it Serializable ("offerUser") and gives it the
 * number-format helpers.
 */
public class OrderUserInfo extends ProBean{
    /**
     * uid : 123
     * head_icon :
     * tips : ["标签一","标记二"]
     * score : 4.9
     * month_num : 11
     * coop_num : 4
     * id : 5
     * info_id : 8
     * status : 1
     * create_time : "2022-03-25 16:31:40"
     * success_time : 1647446720
     * update_time : "2022-03-25 16:32:01"
     * offer_type : 2
     * offer_val : "100+2"
     */

    private String name;
    /**
     * Unlike the Kotlin beans, the object fields here have no initial value, so name, offer_val,
     * create_time, update_time, head_icon, score and tips stay null when the JSON lacks them; the
     * int fields default to 0.
     */
    private int offer_type;
    /**
     * Kept as text, so a value like the sample "100+2" survives as is.
     */
    private String offer_val;

    private int id;
    private int uid;
    private int info_id;
    private int status;
    /**
     * create_time and update_time are formatted text, while success_time is a plain number.
     */
    private String create_time;
    /**
     * An int holds the sample 1647446720, which is below the int limit of 2147483647.
     */
    private int success_time;
    private String update_time;
    private int month_num;
    private String head_icon;
    /**
     * Text rather than a number, so "4.9" keeps its written form; any parsing is up to the reader.
     */
    private String score;
    private int coop_num;
    private List<String> tips;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getInfo_id() {
        return info_id;
    }

    public void setInfo_id(int info_id) {
        this.info_id = info_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getSuccess_time() {
        return success_time;
    }

    public void setSuccess_time(int success_time) {
        this.success_time = success_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getOffer_type() {
        return offer_type;
    }

    public void setOffer_type(int offer_type) {
        this.offer_type = offer_type;
    }

    public String getOffer_val() {
        return offer_val;
    }

    public void setOffer_val(String offer_val) {
        this.offer_val = offer_val;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this object.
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
}
