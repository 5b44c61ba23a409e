package com.tortemex.fread.usercenter.view.widget.pickview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

import listener.CustomLayoutListener;

/**
 * 日期选择器：年、月、日三列，限定在 setRangeDate 的范围内
 */
public class TimePickerView extends BasePicker {
    private final OnTimeSelectListener selectListener;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;

    public enum Type {
        YEAR_MONTH_DAY
    }

    private TimePickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.layoutListener, builder.dividerColor);
        selectListener = builder.selectListener;
        end = builder.end != null ? builder.end : Calendar.getInstance();
        if (builder.start != null) {
            start = builder.start;
        } else {
            start = (Calendar) end.clone();
            start.add(Calendar.YEAR, -100);
        }
        Calendar date = builder.date != null ? builder.date : end;
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        yearWheel.setMinValue(start.get(Calendar.YEAR));
        yearWheel.setMaxValue(end.get(Calendar.YEAR));
        yearWheel.setValue(date.get(Calendar.YEAR));
        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> updateRange();
        yearWheel.setOnValueChangedListener(onChange);
        monthWheel.setOnValueChangedListener(onChange);
        updateRange();
        monthWheel.setValue(date.get(Calendar.MONTH) + 1);
        updateRange();
        dayWheel.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    /** 按所选年、月和起止日期收紧月、日的可选范围 */
    private void updateRange() {
        int year = yearWheel.getValue();
        boolean firstYear = year == start.get(Calendar.YEAR);
        boolean lastYear = year == end.get(Calendar.YEAR);
        monthWheel.setMinValue(firstYear ? start.get(Calendar.MONTH) + 1 : 1);
        monthWheel.setMaxValue(lastYear ? end.get(Calendar.MONTH) + 1 : 12);
        int month = monthWheel.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        dayWheel.setMinValue(firstYear && month == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1);
        dayWheel.setMaxValue(lastYear && month == end.get(Calendar.MONTH) + 1 ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void returnData(View v) {
        if (selectListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(yearWheel.getValue(), monthWheel.getValue() - 1, dayWheel.getValue());
            selectListener.onTimeSelect(c.getTime(), v);
        }
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener selectListener;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private int layoutRes;
        private CustomLayoutListener layoutListener;
        private int dividerColor;

        public Builder(Context context, OnTimeSelectListener selectListener) {
            this.context = context;
            this.selectListener = selectListener;
        }

        /** 只有年月日一种 */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangeDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomLayoutListener layoutListener) {
            this.layoutRes = layoutRes;
            this.layoutListener = layoutListener;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
