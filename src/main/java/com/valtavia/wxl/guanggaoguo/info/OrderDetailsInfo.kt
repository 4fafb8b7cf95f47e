/*
 * Groups the order detail into four nested beans that a screen reads side by side. Every field
 * starts as an empty text, empty list, zero or a fresh bean, so reading one needs no null check,
 * except for the two nullable members of InfoBean.
 */
package com.valtavia.wxl.guanggaoguo.info

/**
 * Order detail (info/order_details): order state in info, the need in main, the form answers in
 * child, and in verify the ids of the form sections to show.
 */
class OrderDetailsInfo {
    var info: InfoBean = InfoBean()
    var main: MainBean = MainBean()
    var child: ChildBean = ChildBean()
    var verify: List<VerifyBean> = ArrayList()

    class InfoBean {
        var status: Int = 0
        var status_name: String = ""
        var order_title: String = ""
        var baojia_name: String = ""
        var baojia_value: String = ""
        /** Seconds; 0 means no deadline. */
        var join_time: Long = 0
        /** Seconds left; counted down by the screen. */
        var join_djs: Long = 0
        // Held as Long like join_djs, so values above the Int limit of 2147483647 still fit.
        var top_djs: Long = 0
        // worker_info and top_price are the only nullable fields in this class, so read them with
        // a null check, unlike the rest.
        var worker_info: OrderWorkerInfo? = null
        var top_price: PushInfo.TopPriceBean? = null
    }

    class MainBean {
        var is_top: Int = 0
        var cause: String = ""
        var location: String = ""
        var img: List<String> = ArrayList()
        var content: String = ""
        var other_type: String = ""
    }

    class ChildBean {
        var offer_type: Int = 0
        var address: String = ""
        var user_name: String = ""
        var user_mobile: String = ""
        var workload: String = ""
        var yy_time: String = ""
        var yy_name: String = ""
        var yy_mobile: String = ""
        var video: String = ""
        var voice: String = ""
        /**
         * The is_ fields are Int flags, not Boolean, so tests must compare them with a number.
         */
        var is_high: Int = 0
        var is_routine: Int = 0
        var work_time: String = ""
        var work_address: String = ""
        var meal: String = ""
        var is_stay: Int = 0
        var start_time: String = ""
        var end_time: String = ""
        /**
         * tool and label each hold several text entries; other_tool is one separate text beside
         * tool.
         */
        var tool: List<String> = ArrayList()
        var other_tool: String = ""
        var is_assist: Int = 0
        var assist: String = ""
        var label: List<String> = ArrayList()
        var result_img: List<String> = ArrayList()
        var is_plate: Int = 0
        var is_machine: Int = 0
    }

    /**
     * Carries just the id; any other key of a verify entry has no field here and is not kept.
     */
    class VerifyBean {
        var id: Int = 0
    }
}
