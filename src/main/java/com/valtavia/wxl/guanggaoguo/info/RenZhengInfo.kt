package com.valtavia.wxl.guanggaoguo.info

/**
 * Verification page (register/index): whether the user registered, the personal / company type
 * trees and the submitted data (info; type 1 personal, 2 company; status 0 in review, 1 passed).
 */
class RenZhengInfo {
    var is_register: Int = 0
    var type_list: TypeListBean = TypeListBean()
    var info: InfoBean = InfoBean()

    class TypeListBean {
        var personal_type: ArrayList<CompanyTypeBean> = ArrayList()
        var company_type: ArrayList<CompanyTypeBean> = ArrayList()

        /** status is the screen's selection mark. */
        class CompanyTypeBean {
            var id: Int = 0
            var status: Int = 0
            var title: String = ""
            var content: String = ""
            var next: ArrayList<CompanyTypeBean> = ArrayList()
        }
    }

    class InfoBean {
        var type: Int = 0
        var status: Int = 0
        var remark: String = ""
        var name: String = ""
        var area: String = ""
        var address: String = ""
        var mobile: String = ""
        var id_card: String = ""
        var id_img1: String = ""
        var id_img2: String = ""
        var company: String = ""
        var code: String = ""
        var lon: String = ""
        var lat: String = ""
        var city: String = ""
        var er_mobile: String = ""
        var cate_1: Int = 0
        var cate_2: Int = 0
    }
}
