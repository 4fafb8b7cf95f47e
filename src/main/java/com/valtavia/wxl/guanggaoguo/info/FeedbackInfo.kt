package com.valtavia.wxl.guanggaoguo.info

/**
 * One of the user's feedback entries (feedback_list). status 1 and 2 are pending, 3 answered
 * (re_content holds the answer).
 */
class FeedbackInfo {
    var status: Int = 0
    var re_content: String = ""
    var create_time: String = ""
    var type: String = ""
    var content: String = ""
    var img: List<String> = ArrayList()
}
