package com.valtavia.wxl.guanggaoguo.info

/**
 * Ad-money page (UserList/ad_money): the balance and one page of records. The records have the
 * shape of the wallet records.
 */
class GoldInfo {
    var money: String = ""
    var list: List<ListBean> = ArrayList()

    class ListBean : WalletInfo.ListBean()
}
