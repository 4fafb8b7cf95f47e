/*
 * Pure data holder: nine fields, each with a getter and setter, and a public no-argument
 * constructor, which is what a bean-style JSON reader needs to create the object and then fill it
 * field by field.
 */
package com.valtavia.wxl.guanggaoguo.wxapi;

/** A WeChat reply (BaseResp / SendAuth.Resp) as read back with fastjson: code is the login auth code. */
public class WXBaseRespEntity {
    /**
     * Null whenever the JSON lacked a code key.
     */
    private String code;
    private String state;
    private String lang;
    private String country;
    /**
     * errCode and type are ints, so a key missing from the JSON leaves them at 0 rather than null.
     */
    private int errCode;
    private int type;
    private String errStr;
    private String openId;
    private String transaction;

    /**
     * Creates an empty object; every field stays null or 0 until its setter runs.
     */
    public WXBaseRespEntity() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }
}
