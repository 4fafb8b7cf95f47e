/*
 * Holds one picker entry with an id and a title; the picker shows the title.
 */
package com.valtavia.wxl.guanggaoguo.info

import com.wt.weiutils.contrarywind.interfaces.IPickerViewData

data class AddressInfoPO(
        val id: String,
        val title: String
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return title
    }

}
