package com.valtavia.wxl.guanggaoguo.info

/**
 * Home page data (index/index): the category grid. A category has the icon/id/name shape of the
 * publish-type categories.
 */
class MainInfo {
    var category: List<CategoryBean> = ArrayList()

    class CategoryBean : ReleaseType.CategoryBean()
}
