package com.valtavia.wxl.guanggaoguo.info

/**
 * Wallet page (UserList/balance) and trusteeship page (UserList/tg_money): the totals in info and
 * one page of records. A record with type 2 is shown as an outgoing amount.
 */
class WalletInfo {
    var info: InfoBean = InfoBean()
    var list: List<ListBean> = ArrayList()

    class InfoBean {
        var total: String = ""
        var balance: String = ""
        var content: String = ""
        var total_num: String = ""
        var money: String = ""
        var total_money: String = ""
        var num: String = ""
    }

    open class ListBean {
        var type: Int = 0
        var money: String = ""
        var type_name: String = ""
        var create_time: String = ""
    }
}
