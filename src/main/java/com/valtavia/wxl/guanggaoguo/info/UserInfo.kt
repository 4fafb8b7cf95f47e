package com.valtavia.wxl.guanggaoguo.info

/**
 * User centre data (user/index): profile, balances (money = ad money, deposit = trusteeship,
 * balance = wallet), collection count and user_type badge (0, 1 or 2).
 */
class UserInfo {
    var head_icon: String = ""
    var username: String = ""
    var mobile: String = ""
    var money: String = ""
    var deposit: String = ""
    var balance: String = ""
    var sc_num: Int = 0
    var user_type: Int = 0
}
