/*
 * Four independent lists from one response. CategoryBean is open so that MainInfo.CategoryBean can
 * reuse its fields.
 */
package com.valtavia.wxl.guanggaoguo.info

/**
 * Publish-type menu (need/index): banner images, categories, common questions and news lines.
 */
class ReleaseType {
    var banner: List<BannerBean> = ArrayList()
    var question: List<QuestionBean> = ArrayList()
    var category: List<CategoryBean> = ArrayList()
    var news: List<NewsBean> = ArrayList()

    class BannerBean {
        var img: String = ""
    }

    class QuestionBean {
        var question: String = ""
    }

    /**
     * Subclasses add no fields, so code can treat them alike through icon, id and name.
     */
    open class CategoryBean {
        var icon: String = ""
        var id: Int = 0
        var name: String = ""
    }

    class NewsBean {
        var title: String = ""
    }
}
