package com.valtavia.wxl.guanggaoguo.ui.main.materials

import android.app.Activity
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.R

/** What the shop and verification screen tests share beyond the common screen helpers: their rows of chips. */
internal fun Activity.chips(id: Int): FlexboxLayout = findViewById(id)

/** Chip [i] of a row of chips. */
internal fun FlexboxLayout.chip(i: Int): TextView = getChildAt(i).findViewById(R.id.text_class_name)
