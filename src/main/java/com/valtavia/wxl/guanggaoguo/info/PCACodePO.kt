/*
 * Top nesting level: an id and a title holding a list of CCodePO entries.
 */
package com.valtavia.wxl.guanggaoguo.info

data class PCACodePO(
        val id: String,
        val title: String,
        val son_list: List<CCodePO>
)
