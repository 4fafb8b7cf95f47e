package com.valtavia.wxl.guanggaoguo.info

/**
 * Shop search result (shop/search): shops with the shape of the shop list, products with the shape
 * of a shop's goods.
 */
class SearchInfo {
    var shop: List<ShopBean> = ArrayList()
    var products: List<ProductsBean> = ArrayList()

    class ShopBean : ShopListInfo()

    class ProductsBean : ShopDetailInfo.ProductsListBean.GoodsBeanX()
}
