package com.valtavia.wxl.guanggaoguo.info

/**
 * One dispute record (info/wq_list, data.info). type 2 is an evidence entry; title is the status
 * text ("" hides it); video is a url or "".
 */
class OrderActivistInfo {
    var user_info: UserInfoBean = UserInfoBean()
    var create_time: String = ""
    var content: String = ""
    var type: Int = 0
    var title: String = ""
    var video: String = ""
    var img: List<String> = ArrayList()

    class UserInfoBean {
        var head_icon: String = ""
        var name: String = ""
    }
}
