// Stands in for the private library com.wt.weiutils: a bottom dialog with up to three linked wheels
// (level 2 lists the children of the level-1 item, level 3 those of the level-2 item). "Confirm" hands the
// three indexes to the OnOptionsSelectListener and closes; a level without items reports index 0.
package com.wt.weiutils.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.wt.weiutils.R;
import com.wt.weiutils.contrarywind.view.WheelView;
import com.wt.weiutils.pickerview.adapter.ArrayWheelAdapter;
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends Dialog {
    private final OnOptionsSelectListener listener;
    private final TextView titleView;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;

    private List<T> options1Items = Collections.emptyList();
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wu_pickerview_options);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.tvTitle);
        wheel1 = findViewById(R.id.options1);
        wheel2 = findViewById(R.id.options2);
        wheel3 = findViewById(R.id.options3);
        wheel1.setOnItemSelectedListener(index -> showLevel2(index));
        wheel2.setOnItemSelectedListener(index -> showLevel3(wheel1.getCurrentItem(), index));
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem(), v);
            }
            dismiss();
        });
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items == null ? Collections.<T>emptyList() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        wheel1.setAdapter(new ArrayWheelAdapter<>(this.options1Items));
        // Selecting fires the wheel's listener, which fills the levels below.
        wheel1.setCurrentItem(0);
    }

    private void showLevel2(int index1) {
        wheel2.setAdapter(new ArrayWheelAdapter<>(childAt(options2Items, index1)));
        wheel2.setCurrentItem(0);
    }

    private void showLevel3(int index1, int index2) {
        List<List<T>> level3 = childAt(options3Items, index1);
        wheel3.setAdapter(new ArrayWheelAdapter<>(childAt(level3, index2)));
        wheel3.setCurrentItem(0);
    }

    private static <E> List<E> childAt(List<List<E>> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setDividerColor(int color) {
        wheel1.setDividerColor(color);
        wheel2.setDividerColor(color);
        wheel3.setDividerColor(color);
    }

    public void setTextColorCenter(int color) {
        wheel1.setTextColorCenter(color);
        wheel2.setTextColorCenter(color);
        wheel3.setTextColorCenter(color);
    }

    /** Wheel text size in sp. */
    public void setContentTextSize(int sp) {
        wheel1.setTextSize(sp);
        wheel2.setTextSize(sp);
        wheel3.setTextSize(sp);
    }
}
