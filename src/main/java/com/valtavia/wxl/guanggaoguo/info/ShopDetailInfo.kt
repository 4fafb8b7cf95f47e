/*
 * Holds the shop-detail response: InfoBean is the header, the goods lists share GoodsBeanX, and
 * AboutBean alone is Parcelable so it can travel in an Intent extra. AboutBean's parcel
 * constructor reads content, then about_img, in the order writeToParcel writes them, and CREATOR
 * rebuilds beans through that constructor.
 */
package com.valtavia.wxl.guanggaoguo.info

import android.os.Parcel
import android.os.Parcelable

/**
 * Shop detail (shop/shop_details): the shop header in info, its categories, goods groups, cases,
 * the "about" part and the follow / own-shop flags.
 */
class ShopDetailInfo {
    var info: InfoBean = InfoBean()
    /**
     * Reuses TongCategoryInfo.CategoryBean, so the shop's categories carry the same id, title and
     * next tree as the category screen.
     */
    var category: List<TongCategoryInfo.CategoryBean> = ArrayList()
    /**
     * recommend, special, brand and appoint are flat goods lists, while products_list groups goods
     * under titles.
     */
    var recommend: List<ProductsListBean.GoodsBeanX> = ArrayList()
    var products_list: List<ProductsListBean> = ArrayList()
    var special: List<ProductsListBean.GoodsBeanX> = ArrayList()
    var brand: List<ProductsListBean.GoodsBeanX> = ArrayList()
    var appoint: List<ProductsListBean.GoodsBeanX> = ArrayList()
    var anli: List<AnliInfo> = ArrayList()
    var about: AboutBean = AboutBean()
    var is_follow: Int = 0
    var is_myshop: Int = 0

    class InfoBean {
        var img: String = ""
        var shop_name: String = ""
        var user_type: Int = 0
        var star: Int = 0
        var tips: ArrayList<String> = ArrayList()
        var is_parking: Int = 0
        var work_time: String = ""
        var shop_address: String = ""
        var distance: String = ""
        var goods_num: String = ""
        var success_num: String = ""
        var opinion: String = ""
        var look: String = ""
        var gz_num: String = ""
        var service: String = ""
    }

    /** A titled group of goods; the screen also builds one for the recommended goods. */
    class ProductsListBean {
        var id: Int = 0
        var title: String = ""
        var goods: List<GoodsBeanX> = ArrayList()

        /**
         * Open so that SearchInfo.ProductsBean can extend it, which gives search results and shop
         * goods the same shape.
         */
        open class GoodsBeanX {
            var id: Int = 0
            var title: String = ""
            var img: List<String> = ArrayList()
        }
    }

    /** Handed to the business screen as the "about" extra. */
    class AboutBean() : Parcelable {
        var content: String = ""
        var about_img: List<String> = ArrayList()

        constructor(parcel: Parcel) : this() {
            // Reads in the order writeToParcel wrote. Swapping the two reads would misread both
            // fields. A null string or list becomes an empty one.
            content = parcel.readString() ?: ""
            about_img = parcel.createStringArrayList() ?: ArrayList()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(content)
            dest.writeStringList(about_img)
        }

        override fun describeContents(): Int = 0

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism
             * looks up by that name.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<AboutBean> = object : Parcelable.Creator<AboutBean> {
                override fun createFromParcel(parcel: Parcel): AboutBean = AboutBean(parcel)
                override fun newArray(size: Int): Array<AboutBean?> = arrayOfNulls(size)
            }
        }
    }
}
