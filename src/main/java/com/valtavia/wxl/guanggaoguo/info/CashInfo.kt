package com.valtavia.wxl.guanggaoguo.info

/**
 * A withdrawal account (account_list / account_details). type 1 is Alipay, 2 a bank card.
 * create_time is overwritten by the account screens with their own mode and tested against 0.
 */
class CashInfo {
    var id: Int = 0
    var account: String = ""
    var real_name: String = ""
    var type: Int = 0
    var type_title: String = ""
    var create_time: Int = 0
}
