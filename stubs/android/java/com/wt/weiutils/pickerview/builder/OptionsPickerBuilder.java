// Stands in for the private library com.wt.weiutils: builder of the three-level linked options picker.
package com.wt.weiutils.pickerview.builder;

import android.content.Context;

import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener;
import com.wt.weiutils.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String titleText;
    private Integer dividerColor;
    private Integer textColorCenter;
    private Integer contentTextSize;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    /** Wheel text size in sp. */
    public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        OptionsPickerView<T> view = new OptionsPickerView<>(context, listener);
        if (titleText != null) view.setTitleText(titleText);
        if (dividerColor != null) view.setDividerColor(dividerColor);
        if (textColorCenter != null) view.setTextColorCenter(textColorCenter);
        if (contentTextSize != null) view.setContentTextSize(contentTextSize);
        return view;
    }
}
