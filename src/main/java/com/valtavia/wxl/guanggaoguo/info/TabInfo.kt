package com.valtavia.wxl.guanggaoguo.info

/**
 * One order-list tab, built by the app: id is the tab index, sent as the status filter.
 */
class TabInfo {
    var id: Int = 0
    var title: String = ""
}
