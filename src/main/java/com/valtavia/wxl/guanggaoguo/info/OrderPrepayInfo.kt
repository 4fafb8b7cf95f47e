package com.valtavia.wxl.guanggaoguo.info

/**
 * A created, not yet paid order (order/extra, order/create_info_order) handed to the cashier as
 * "prepayOrder"; money is numeric text.
 */
class OrderPrepayInfo : ProBean() {
    var order_number: String = ""
    var money: String = ""
}
