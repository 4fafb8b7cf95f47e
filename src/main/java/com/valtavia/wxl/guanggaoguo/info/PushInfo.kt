package com.valtavia.wxl.guanggaoguo.info

/**
 * Publish-form definition (Publish/index): the category tree (cate_2 / cate_3 levels, status is
 * the screen's selection mark), which levels to show, the form items in info, the worker and city
 * option lists, the top prices and the two top option lists.
 */
class PushInfo {
    var category: ArrayList<CategoryBean> = ArrayList()
    var cate_status: CateStatusBean = CateStatusBean()
    var taps: String = ""
    var top_price: TopPriceBean = TopPriceBean()
    var info: List<InfoBean> = ArrayList()
    var worker: List<InfoBean.CheckArrBean> = ArrayList()
    var city: List<CityBean> = ArrayList()
    var top_sel: TopSelBean = TopSelBean()

    class CategoryBean {
        var id: Int = 0
        var status: Int = 0
        var name: String = ""
        /** 1: several entries of the next level may be chosen. */
        var next_is_checkbox: Int = 0
        var next_name: String = ""
        var cate_2: ArrayList<Cate2Bean> = ArrayList()

        class Cate2Bean {
            var id: Int = 0
            var status: Int = 0
            var name: String = ""
            var next_is_checkbox: Int = 0
            var next_name: String = ""
            var cate_3: ArrayList<Cate2Bean> = ArrayList()
        }
    }

    /** 1: the level is shown / required. */
    class CateStatusBean {
        var cate_1: Int = 0
        var cate_2: Int = 0
        var cate_3: Int = 0
        var other: Int = 0
    }

    /** Numeric text. */
    class TopPriceBean {
        var ad_price: String = ""
        var money: String = ""
    }

    /** One form item; id selects the form part, type 4 single choice, 5 multiple choice. */
    class InfoBean {
        var id: Int = 0
        var type: Int = 0
        var type_name: String = ""
        var title: String = ""
        var placeholder: String = ""
        var tips: String = ""
        var is_must: Int = 0
        var is_else: Int = 0
        var change_1: Int = 0
        var checkArr: ArrayList<CheckArrBean> = ArrayList()
        var next_list: List<NextListBean> = ArrayList()

        class CheckArrBean {
            var id: Int = 0
            var name: String = ""
            var status: Int = 0
            var tips: String = ""
            var checkArr: ArrayList<CheckArrBean> = ArrayList()
        }

        /** lable (spelled so by the server) numbers the sub-row; status 1 shows it. */
        class NextListBean {
            var lable: Int = 0
            var status: Int = 0
            var title: String = ""
            var checkArr: ArrayList<CheckArrBean> = ArrayList()
        }
    }

    class CityBean {
        var title: String = ""
        var next: List<NextBean> = ArrayList()

        class NextBean {
            var title: String = ""
        }
    }

    class TopSelBean {
        var sel1: SelBean = SelBean()
        var sel2: SelBean = SelBean()

        class SelBean {
            var checkArr: ArrayList<InfoBean.CheckArrBean> = ArrayList()
        }
    }
}
