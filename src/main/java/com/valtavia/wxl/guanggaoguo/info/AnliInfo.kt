package com.valtavia.wxl.guanggaoguo.info

/**
 * One case ("anli") of a shop, from ShopDetailInfo.anli; also handed to the case detail screen as
 * JSON. Videos have the same url/title shape as the images.
 */
class AnliInfo {
    var title: String = ""
    var content: String = ""
    var create_time: String = ""
    var img: List<ImgBean> = ArrayList()
    var video: List<ImgBean> = ArrayList()

    class ImgBean {
        var url: String = ""
        var title: String = ""
    }
}
