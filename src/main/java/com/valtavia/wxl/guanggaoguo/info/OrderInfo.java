/*
 * Holds one order as read from the server and renders its status label. Scalars sit in private
 * fields with getter/setter pairs. join_info and worker_info hold nested beans for the applicants
 * and the assigned worker, and either may be null when the data left it out. On OrderInfo itself,
 * showStatusTitle is the one method that does more than get or set: it writes status_name into a
 * TextView and picks a text color from the numeric status. JoinInfoDTO is an inner bean whose
 * applicant list is created on first read.
 */
package com.valtavia.wxl.guanggaoguo.info;

import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Order bean whose field names mirror the keys in the sample JSON below. Extending ProBean makes
 * it Serializable and gives it the number-format helpers.
 */
public class OrderInfo extends ProBean{


    /**
     * id : 3
     * pid : 5
     * cate_1 : 2
     * cate_2 : 13
     * cate_3 : 23
     * uid : 1
     * order_title : "这是标题"
     * status : 1
     * status_name : "待报价"
     * worker_id : 0
     * money : 100
     * offer_type : 3
     * offer_num1 : 小时
     * offer_num2 : 套
     * img : [""]
     * location : "北京市朝阳区"
     * create_time : "2022-03-10 09:34:09"
     * is_top : 1
     * top_num : 10
     * top_end_time : 1647043297
     * top_djs : 86400
     * join_info : {"num":2,"user_list":[{"uid":123,"head_icon":"","tips":["标签一","标记二"],"score":"4.9","month_num":11,"coop_num":4},{"uid":456,"head_icon":"","tips":["标签三","标签四"],"score":"4.8","month_num":10,"coop_num":6}]}
     * worker_info : {"uid":303758,"head_icon":"","name":"未登录","mobile":"电话受保护，接单后可获取","tips":["城市服务商","招聘信息可见"],"score":"4.9","money":"1+2","month_num":0,"coop_num":0,"zj_list":[{"id":5,"cate_1":3,"cate_1_name":"工业设计/产品设计","cate_2":0,"cate_2_name":"类目不限","cate_3":0,"cate_3_name":"类目不限"},{"id":5,"cate_1":3,"cate_1_name":"工业设计/产品设计","cate_2":0,"cate_2_name":"类目不限","cate_3":0,"cate_3_name":"类目不限"},{"id":5,"cate_1":3,"cate_1_name":"工业设计/产品设计","cate_2":0,"cate_2_name":"类目不限","cate_3":0,"cate_3_name":"类目不限"}],"wq_list":[],"cancel_list":[{"id":5,"cate_1":3,"cate_1_name":"工业设计/产品设计","cate_2":0,"cate_2_name":"类目不限","cate_3":0,"cate_3_name":"类目不限"},{"id":5,"cate_1":3,"cate_1_name":"工业设计/产品设计","cate_2":0,"cate_2_name":"类目不限","cate_3":0,"cate_3_name":"类目不限"}]}
     * join_time : 1647420427
     * join_djs : 86400
     * user_name : "未登录"
     * cause :
     */

    private int id;
    private int pid;
    private int cate_1;
    /**
     * cate_2 and cate_3 are Strings while cate_1 is an int, so comparing categories needs parsing
     * or string equality depending on the level.
     */
    private String cate_2;
    private String cate_3;
    private int uid;
    private String order_title;
    private int status;
    private String status_name;
    private int worker_id;
    /**
     * A double here, unlike OrderWorkerInfo.money, which is a String.
     */
    private double money;
    private int offer_type;
    private String offer_num1;
    private String offer_num2;
    private String location;
    private String create_time;
    private int is_top;
    private int top_num;
    /**
     * top_end_time, top_djs, join_time and join_djs are long, so values past the int range fit.
     */
    private long top_end_time;
    private long top_djs;
    private JoinInfoDTO join_info;
    private OrderWorkerInfo worker_info;
    private long join_time;
    private long join_djs;
    /**
     * user_mobile has no entry in the sample above; it stays null unless the data supplies it.
     */
    private String user_mobile;
    private String user_name;
    private String cause;
    private List<String> img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getCate_1() {
        return cate_1;
    }

    public void setCate_1(int cate_1) {
        this.cate_1 = cate_1;
    }

    public String getCate_2() {
        return cate_2;
    }

    public void setCate_2(String cate_2) {
        this.cate_2 = cate_2;
    }

    public String getCate_3() {
        return cate_3;
    }

    public void setCate_3(String cate_3) {
        this.cate_3 = cate_3;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public int getWorker_id() {
        return worker_id;
    }

    public void setWorker_id(int worker_id) {
        this.worker_id = worker_id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getOffer_type() {
        return offer_type;
    }

    public void setOffer_type(int offer_type) {
        this.offer_type = offer_type;
    }

    public String getOffer_num1() {
        return offer_num1;
    }

    public void setOffer_num1(String offer_num1) {
        this.offer_num1 = offer_num1;
    }

    public String getOffer_num2() {
        return offer_num2;
    }

    public void setOffer_num2(String offer_num2) {
        this.offer_num2 = offer_num2;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    /**
     * Sets the label from status_name and the color from status, so the two fields can disagree.
     * Statuses 1, 2 and 4 get #FA761E; 3 and 5 get #469C9D; 6, 7, 8 and any unlisted value keep
     * the default #999999. For example, an order with status 4 shows its status_name in #FA761E.
     */
    public void showStatusTitle(TextView tv){
        // Default for statuses that no case matches, such as 0 or 9.
        int color = Color.parseColor("#999999");

        switch (getStatus()){
            case 1:
                color = Color.parseColor("#FA761E");
                break;
            case 3:
                color = Color.parseColor("#469C9D");
                break;
            case 4:
            case 2:
                color = Color.parseColor("#FA761E");
                break;
            case 5:
                color = Color.parseColor("#469C9D");
                break;
            case 7:
            case 6:
            case 8:
                color = Color.parseColor("#999999");
                break;
        }
        // tv must be non-null, and because this sets TextView properties directly, the caller must
        // be on the UI thread.
        tv.setText(getStatus_name());
        tv.setTextColor(color);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list or null; there is no lazy creation here as there is in JoinInfoDTO.
     */
    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getTop_num() {
        return top_num;
    }

    public void setTop_num(int top_num) {
        this.top_num = top_num;
    }

    public long getTop_end_time() {
        return top_end_time;
    }

    public void setTop_end_time(long top_end_time) {
        this.top_end_time = top_end_time;
    }

    public String getOrder_title() {
        return order_title;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getTop_djs() {
        return top_djs;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setTop_djs(long top_djs) {
        this.top_djs = top_djs;
    }

    public long getJoin_time() {
        return join_time;
    }

    public void setJoin_time(long join_time) {
        this.join_time = join_time;
    }

    public long getJoin_djs() {
        return join_djs;
    }

    public void setJoin_djs(long join_djs) {
        this.join_djs = join_djs;
    }

    /**
     * Null when no join data was set; callers check it before reading getNum or getUser_list.
     */
    public JoinInfoDTO getJoin_info() {
        return join_info;
    }

    public void setJoin_info(JoinInfoDTO join_info) {
        this.join_info = join_info;
    }

    /**
     * Null when no worker data was set; the lists inside it are null-safe through their own
     * getters.
     */
    public OrderWorkerInfo getWorker_info() {
        return worker_info;
    }

    public void setWorker_info(OrderWorkerInfo worker_info) {
        this.worker_info = worker_info;
    }

    /**
     * A non-static inner class: each instance holds a hidden reference to its OrderInfo, needs one
     * in order to be created, and Java serialization writes that outer order as well. num is
     * stored separately and is not derived from user_list.size().
     */
    public class JoinInfoDTO extends ProBean {
        /**
         * num : 2
         * user_list : [{"uid":123,"head_icon":"","tips":["标签一","标记二"],"score":"4.9","month_num":11,"coop_num":4},{"uid":456,"head_icon":"","tips":["标签三","标签四"],"score":"4.8","month_num":10,"coop_num":6}]
         */

        private int num;
        /**
         * Holds OrderUserInfo entries.
         */
        private List<OrderUserInfo> user_list;

        /**
         * Creates and stores an empty list on first read when none was set. Callers can therefore
         * iterate or add without a null check, and added entries stay in the bean.
         */
        public List<OrderUserInfo> getUser_list() {
            if(user_list == null){
                user_list = new ArrayList<>();
            }
            return user_list;
        }

        /**
         * Passing null is allowed; the next getUser_list call replaces it with a fresh empty list.
         */
        public void setUser_list(List<OrderUserInfo> user_list) {
            this.user_list = user_list;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
