package com.valtavia.wxl.guanggaoguo.info

/**
 * Category rows of the listing screens (Info/category_list). lv is the screen's selection mark
 * (1 selected); Cate2Bean is also built by the shop screens for their side lists.
 */
class SecondTypeInfo {
    var cate_1: ArrayList<Cate1Bean> = ArrayList()
    var cate_2: ArrayList<Cate2Bean> = ArrayList()

    class Cate1Bean {
        var id: Int = 0
        var name: String = ""
        var lv: Int = 0
    }

    class Cate2Bean {
        var id: Int = 0
        var name: String = ""
        var lv: Int = 0
    }
}
