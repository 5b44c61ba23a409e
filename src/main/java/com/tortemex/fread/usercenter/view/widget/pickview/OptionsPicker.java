package com.tortemex.fread.usercenter.view.widget.pickview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

import app.picker.PickerItem;
import listener.CustomLayoutListener;

/**
 * 条件选择器：单列（setPicker）或两列联动（setLinkedPicker，第二列随第一列变化）
 */
public class OptionsPicker extends BasePicker {
    private final OnOptionsSelectListener selectListener;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private List<? extends List<?>> options2;

    private OptionsPicker(Builder builder) {
        super(builder.context, builder.layoutRes, builder.layoutListener, 0);
        selectListener = builder.selectListener;
    }

    public void setPicker(List<?> options) {
        wheel1 = addWheel();
        setItems(wheel1, options);
    }

    public void setLinkedPicker(List<?> options1, List<? extends List<?>> options2) {
        this.options2 = options2;
        wheel1 = addWheel();
        wheel2 = addWheel();
        setItems(wheel1, options1);
        setItems(wheel2, options2.isEmpty() ? null : options2.get(0));
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) ->
                setItems(wheel2, newVal < this.options2.size() ? this.options2.get(newVal) : null));
    }

    private static void setItems(NumberPicker wheel, List<?> items) {
        int count = items == null || items.isEmpty() ? 1 : items.size();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            Object item = items == null || items.isEmpty() ? "" : items.get(i);
            texts[i] = item instanceof PickerItem ? ((PickerItem) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(count - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }

    @Override
    public void returnData(View v) {
        if (selectListener != null && wheel1 != null) {
            selectListener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0, v);
        }
        dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener selectListener;
        private int layoutRes;
        private CustomLayoutListener layoutListener;

        public Builder(Context context, OnOptionsSelectListener selectListener) {
            this.context = context;
            this.selectListener = selectListener;
        }

        public Builder setLayoutRes(int layoutRes, CustomLayoutListener layoutListener) {
            this.layoutRes = layoutRes;
            this.layoutListener = layoutListener;
            return this;
        }

        public OptionsPicker build() {
            return new OptionsPicker(this);
        }
    }
}
