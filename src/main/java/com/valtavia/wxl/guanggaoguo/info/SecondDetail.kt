/*
 * Mirrors the item-detail response as nested beans. InfoBean holds the item, with its poster in
 * userinfo and its attributes in details; the top level adds the collection flag, tips and the
 * verify ids.
 */
package com.valtavia.wxl.guanggaoguo.info

/**
 * Second-hand / leasing item detail (Info/info_details): the item in info, whether the user
 * collected it, a tips line, and in verify the ids of the sections to show.
 */
class SecondDetail {
    var info: InfoBean = InfoBean()
    var is_sc: Int = 0
    var tips: String = ""
    var verify: List<VerifyBean> = ArrayList()

    class InfoBean {
        var title: String = ""
        var location: String = ""
        var content: String = ""
        var img: List<String> = ArrayList()
        // is_payment and is_phone are Int flags, not Boolean, so tests compare them with a number.
        var is_payment: Int = 0
        var is_phone: Int = 0
        var cate_1: Int = 0
        var look: String = ""
        var userinfo: UserinfoBean = UserinfoBean()
        var details: DetailsBean = DetailsBean()

        /** The poster; user_type 0, 1 or 2 picks the badge. */
        class UserinfoBean {
            // This bean is also the type of CollectionInfo.userinfo, so changing a field here
            // changes both.
            var head_icon: String = ""
            var username: String = ""
            var mobile: String = ""
            var user_type: Int = 0
            var goods_num: String = ""
            var look: String = ""
        }

        class DetailsBean {
            /**
             * Every value here is text, even money, price, stock and weight, so any arithmetic
             * needs a parse first.
             */
            var money: String = ""
            var price: String = ""
            var rent: String = ""
            var stock: String = ""
            var user_mobile: String = ""
            var user_name: String = ""
            var address: String = ""
            var video: String = ""
            var voice: String = ""
            var brand: String = ""
            var model: String = ""
            var num: String = ""
            var user_time: String = ""
            var colour: String = ""
            var weight: String = ""
            var give_type: List<NameBean> = ArrayList()
            var matching: List<NameBean> = ArrayList()
        }

        // Shared entry type for give_type and matching; only name is kept.
        class NameBean {
            var name: String = ""
        }
    }

    /**
     * Same shape as OrderDetailsInfo.VerifyBean but a separate type, so neither can be passed
     * where the other is expected.
     */
    class VerifyBean {
        var id: Int = 0
    }
}
