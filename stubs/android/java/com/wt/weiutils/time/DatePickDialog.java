// Stands in for the private library com.wt.weiutils: a bottom dialog to pick a date and time
// (year / month / day / hour, plus minute for DateType.TYPE_YMDHM).
package com.wt.weiutils.time;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.wt.weiutils.R;
import com.wt.weiutils.time.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The pickers open on the start date; the year picker spans the start year +/- the year limit. The "sure"
 * button hands the picked date to the OnSureLisener and leaves the dialog open (callers dismiss it once they
 * accept the date). Fields the picker does not show (minutes for TYPE_YMDH, seconds) keep the start date's
 * values, so confirming the untouched start date gives back exactly the start date.
 */
public class DatePickDialog extends Dialog {
    private static final NumberPicker.Formatter TWO_DIGITS = value -> String.format(Locale.US, "%02d", value);

    private int yearLimit = 5;
    private DateType type = DateType.TYPE_YMDHM;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private Date startDate = new Date();
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    private final TextView titleView;
    private final TextView messageView;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final View minuteBox;

    public DatePickDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wu_dialog_date_pick);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        year = findViewById(R.id.year);
        month = findViewById(R.id.month);
        day = findViewById(R.id.day);
        hour = findViewById(R.id.hour);
        minute = findViewById(R.id.minute);
        minuteBox = findViewById(R.id.minute_box);

        month.setMinValue(1);
        month.setMaxValue(12);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        month.setFormatter(TWO_DIGITS);
        day.setFormatter(TWO_DIGITS);
        hour.setFormatter(TWO_DIGITS);
        minute.setFormatter(TWO_DIGITS);

        NumberPicker.OnValueChangeListener changed = (picker, oldVal, newVal) -> {
            Date date = getSelectedDate();
            if (onChangeLisener != null) onChangeLisener.onChanged(date);
        };
        year.setOnValueChangedListener(changed);
        month.setOnValueChangedListener(changed);
        day.setOnValueChangedListener(changed);
        hour.setOnValueChangedListener(changed);
        minute.setOnValueChangedListener(changed);

        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.sure).setOnClickListener(v -> {
            Date date = getSelectedDate();
            if (onSureLisener != null) onSureLisener.onSure(date);
        });

        setStartDate(startDate);
        setType(type);
    }

    /** The year picker spans the start year minus / plus this many years. */
    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
        setStartDate(startDate);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setType(DateType type) {
        this.type = type == null ? DateType.TYPE_YMDHM : type;
        minuteBox.setVisibility(this.type == DateType.TYPE_YMDHM ? View.VISIBLE : View.GONE);
        getSelectedDate();
    }

    /** SimpleDateFormat pattern of the text that shows the picked date above the pickers. */
    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
        getSelectedDate();
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    /** Puts the pickers on this date (and centres the year range on its year). */
    public void setStartDate(Date date) {
        startDate = date == null ? new Date() : date;
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        int y = c.get(Calendar.YEAR);
        year.setMinValue(y - yearLimit);
        year.setMaxValue(y + yearLimit);
        year.setValue(y);
        month.setValue(c.get(Calendar.MONTH) + 1);
        day.setMinValue(1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        getSelectedDate();
    }

    /**
     * The date the pickers show now (also keeps the day range in step with year / month and refreshes the
     * message text).
     */
    public Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year.getValue());
        c.set(Calendar.MONTH, month.getValue() - 1);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day.getMaxValue() != maxDay) {
            int d = Math.min(day.getValue(), maxDay);
            day.setMaxValue(maxDay);
            day.setValue(d);
        }
        c.set(Calendar.DAY_OF_MONTH, day.getValue());
        c.set(Calendar.HOUR_OF_DAY, hour.getValue());
        if (type == DateType.TYPE_YMDHM) c.set(Calendar.MINUTE, minute.getValue());
        Date date = c.getTime();
        messageView.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(date));
        return date;
    }
}
