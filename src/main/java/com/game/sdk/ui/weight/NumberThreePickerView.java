package com.game.sdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Three-row wheel of values (game account names). Positions count from one.
 */
public class NumberThreePickerView extends NumberPicker {
    private Object[] values;
    /** Zero-based index to show once the values are set. */
    private int selection;
    private OnValueChanged listener;

    /** Called with the one-based position and its value. */
    public interface OnValueChanged {
        void onValueChanged(int posi, Object text);
    }

    public NumberThreePickerView(Context context) {
        this(context, null);
    }

    public NumberThreePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 只滚动选择，不弹出键盘编辑
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null && values != null) {
                    listener.onValueChanged(newVal, values[newVal - 1]);
                }
            }
        });
    }

    /** Zero-based index of the value to show; kept until setSelector when no values are set yet. */
    public void setSelection(int index) {
        selection = index;
        if (values != null && values.length > 0) {
            setValue(Math.max(1, Math.min(index + 1, values.length)));
        }
    }

    /** Shows String.valueOf of each value, positions 1..n, without wrapping. */
    public void setSelector(Object[] values) {
        this.values = values;
        if (values == null || values.length == 0) {
            return;
        }
        String[] shown = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            shown[i] = String.valueOf(values[i]);
        }
        // Displayed values are cleared first so a shorter or longer list never mismatches the range.
        setDisplayedValues(null);
        setMinValue(1);
        setMaxValue(shown.length);
        setDisplayedValues(shown);
        setWrapSelectorWheel(false);
        setSelection(selection);
    }

    public void setListener(OnValueChanged listener) {
        this.listener = listener;
    }
}
