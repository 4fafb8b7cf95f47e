package com.valtavia.wxl.guanggaoguo.info

/**
 * One second-hand / leasing listing (Info/info_list, UserList/publish). status 1 is on sale.
 */
class SecondList {
    var id: Int = 0
    var status: Int = 0
    var img: List<String> = ArrayList()
    var title: String = ""
    var content: String = ""
    var create_time: String = ""
    var username: String = ""
    var head_icon: String = ""
    var user_type: Int = 0
    var distance: String = ""
}
