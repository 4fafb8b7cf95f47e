package com.valtavia.wxl.guanggaoguo.info

/**
 * Product detail (shop/products_details): the product, its shop, the comments and whether the
 * user collected it (is_sc 1).
 */
class GoodsDetailInfo {
    var products: ProductsBean = ProductsBean()
    var shop: ShopBean = ShopBean()
    var comment: List<CommentBean> = ArrayList()
    var is_sc: Int = 0

    class ProductsBean {
        var img: List<String> = ArrayList()
        var title: String = ""
        var specs: List<SpecsBean> = ArrayList()
        /** 1: the fee in yun is per piece. */
        var yun_type: Int = 0
        var yun: String = ""
        var content: String = ""
    }

    class SpecsBean {
        var price: String = ""
    }

    class ShopBean {
        var shop_id: Int = 0
        var shop_address: String = ""
        var distance: String = ""
        var img: String = ""
        var shop_name: String = ""
        var user_type: Int = 0
        var star: Int = 0
    }

    class CommentBean {
        var content: String = ""
        var time: String = ""
        var username: String = ""
        var head_icon: String = ""
    }
}
