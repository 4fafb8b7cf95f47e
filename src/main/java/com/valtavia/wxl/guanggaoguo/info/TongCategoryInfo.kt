package com.valtavia.wxl.guanggaoguo.info

/**
 * Shop categories (shop/get_category): the category tree (next holds the third level) and the ad
 * image. status is the screen's selection mark.
 */
class TongCategoryInfo {
    var category: List<CategoryBean> = ArrayList()
    var ad: AdBean = AdBean()

    class CategoryBean {
        var id: Int = 0
        var title: String = ""
        var status: Int = 0
        var next: ArrayList<NextBean> = ArrayList()

        class NextBean {
            var id: Int = 0
            var title: String = ""
        }
    }

    class AdBean {
        var img: String = ""
    }
}
