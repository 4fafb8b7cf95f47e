/*
 * Groups AddressInfoPO entries under one id and title, as a second nesting level.
 */
package com.valtavia.wxl.guanggaoguo.info

data class CCodePO(
        val id: String,
        val title: String,
        val son_list: List<AddressInfoPO>
)
