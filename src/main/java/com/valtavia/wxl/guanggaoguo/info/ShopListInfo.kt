package com.valtavia.wxl.guanggaoguo.info

/**
 * One shop of a shop list (shop/index, UserList/follow). star is the rating shown by RatingBar;
 * user_type 0, 1 or 2 picks the badge.
 */
open class ShopListInfo {
    var shop_id: Int = 0
    var info_id: Int = 0
    var user_type: Int = 0
    var shop_name: String = ""
    var img: String = ""
    var shop_address: String = ""
    var star: Int = 0
    var work_time: String = ""
    var success_num: String = ""
    var opinion: String = ""
    var look: String = ""
    var distance: String = ""
}
