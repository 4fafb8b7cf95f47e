package com.valtavia.wxl.guanggaoguo.info

/**
 * One added-fee record (info/extra_list). The amounts are numeric text: yuan the original amount,
 * money the added one, total the sum.
 */
class OrderFeesInfo : ProBean() {
    var title: String = ""
    var create_time: String = ""
    var content: String = ""
    var money: String = ""
    var yuan: String = ""
    var total: String = ""
}
