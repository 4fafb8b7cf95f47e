package com.valtavia.wxl.guanggaoguo.info

/**
 * One collected listing (UserList/sc). status 1 means still on sale. userinfo has the poster
 * shape of SecondDetail and may be missing.
 */
class CollectionInfo {
    var info_id: Int = 0
    var status: Int = 0
    var title: String = ""
    var img: List<String> = ArrayList()
    var distance: String = ""
    var userinfo: SecondDetail.InfoBean.UserinfoBean? = null
}
