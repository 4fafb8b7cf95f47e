package com.valtavia.wxl.guanggaoguo.info

/**
 * One order-list tab, built by the app: brandId is the tab index, sent as the status filter.
 */
class TabInfo {
    var brandId: Int = 0
    var brandTitle: String = ""
}
