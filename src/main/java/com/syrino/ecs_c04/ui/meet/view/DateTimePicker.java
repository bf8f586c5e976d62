package com.syrino.ecs_c04.ui.meet.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syrino.ecs_c04_hlwft.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框。dateMode 0 选年月日、-1 不选日期；timeMode 3 选 24 小时制时分、-1 不选时间。
 * 选定后按两位数字（年四位）回调，如 "2024"、"03"、"05"、"09"、"30"。
 */
public class DateTimePicker extends Dialog {

    private static final int NONE = -1;

    public interface OnDateTimePickListener {
    }

    public interface OnYearMonthDayTimePickListener extends OnDateTimePickListener {
        /**
         * hour and minute are null when the picker has no time.
         */
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    public interface OnTimePickListener extends OnDateTimePickListener {
        void onDateTimePicked(String hour, String minute);
    }

    private final int mTimeMode;
    private final NumberPicker mYear, mMonth, mDay, mHour, mMinute;
    private OnDateTimePickListener mListener;
    // Dates as yyyymmdd numbers, so they compare in order.
    private int mRangeStart, mRangeEnd, mSelectedDate;

    public DateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity);
        mTimeMode = timeMode;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_time_picker);
        mYear = findViewById(R.id.picker_year);
        mMonth = findViewById(R.id.picker_month);
        mDay = findViewById(R.id.picker_day);
        mHour = findViewById(R.id.picker_hour);
        mMinute = findViewById(R.id.picker_minute);
        findViewById(R.id.layout_picker_date).setVisibility(dateMode == NONE ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_picker_time).setVisibility(timeMode == NONE ? View.GONE : View.VISIBLE);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return twoDigits(value);
            }
        };
        mMonth.setFormatter(twoDigits);
        mDay.setFormatter(twoDigits);
        mHour.setFormatter(twoDigits);
        mMinute.setFormatter(twoDigits);
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mMinute.setMinValue(0);
        mMinute.setMaxValue(59);

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        mRangeStart = date(year - 10, 1, 1);
        mRangeEnd = date(year + 10, 12, 31);
        setSelectedItem(year, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));

        NumberPicker.OnValueChangeListener dateChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mSelectedDate = date(mYear.getValue(), mMonth.getValue(), mDay.getValue());
                updateDate();
            }
        };
        mYear.setOnValueChangedListener(dateChanged);
        mMonth.setOnValueChangedListener(dateChanged);
        mDay.setOnValueChangedListener(dateChanged);

        findViewById(R.id.btn_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    public void setDateRangeStart(int year, int month, int day) {
        mRangeStart = date(year, month, day);
        updateDate();
    }

    public void setDateRangeEnd(int year, int month, int day) {
        mRangeEnd = date(year, month, day);
        updateDate();
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_picker_title)).setText(title);
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        mSelectedDate = date(year, month, day);
        mHour.setValue(hour);
        mMinute.setValue(minute);
        updateDate();
    }

    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the selected date inside the range and inside its month, and limits each wheel to
     * the values that the range allows.
     */
    private void updateDate() {
        int selected = Math.max(mRangeStart, Math.min(mRangeEnd, mSelectedDate));
        int year = selected / 10000;
        int month = Math.max(1, Math.min(12, selected / 100 % 100));
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int day = Math.max(1, Math.min(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), selected % 100));
        mSelectedDate = date(year, month, day);

        int startYear = mRangeStart / 10000, startMonth = mRangeStart / 100 % 100;
        int endYear = mRangeEnd / 10000, endMonth = mRangeEnd / 100 % 100;
        setWheel(mYear, startYear, endYear, year);
        setWheel(mMonth, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, month);
        setWheel(mDay, year == startYear && month == startMonth ? mRangeStart % 100 : 1,
                Math.min(calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                        year == endYear && month == endMonth ? mRangeEnd % 100 : 31), day);
    }

    private static void setWheel(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(Math.min(min, wheel.getMinValue()));
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setValue(value);
    }

    private void onConfirm() {
        dismiss();
        String hour = mTimeMode == NONE ? null : twoDigits(mHour.getValue());
        String minute = mTimeMode == NONE ? null : twoDigits(mMinute.getValue());
        if (mListener instanceof OnYearMonthDayTimePickListener) {
            ((OnYearMonthDayTimePickListener) mListener).onDateTimePicked(String.valueOf(mSelectedDate / 10000),
                    twoDigits(mSelectedDate / 100 % 100), twoDigits(mSelectedDate % 100), hour, minute);
        } else if (mListener instanceof OnTimePickListener) {
            ((OnTimePickListener) mListener).onDateTimePicked(twoDigits(mHour.getValue()), twoDigits(mMinute.getValue()));
        }
    }

    private static int date(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private static String twoDigits(int value) {
        return String.format(Locale.CHINA, "%02d", value);
    }
}
