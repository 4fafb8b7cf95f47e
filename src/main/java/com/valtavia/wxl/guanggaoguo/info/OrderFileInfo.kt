package com.valtavia.wxl.guanggaoguo.info

/**
 * One progress entry of an order (info/speed); video is a url or "".
 */
class OrderFileInfo {
    var lv_title: String = ""
    var create_time: String = ""
    var content: String = ""
    var img: List<String> = ArrayList()
    var video: String = ""
}
