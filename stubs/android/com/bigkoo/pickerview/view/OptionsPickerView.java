// Stand-in for Android-PickerView 4.x (not served by any registry here), written for this app: up to three linked option wheels (the lower levels follow the upper selection).
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * The number of wheels depends on which lists are non-null: with a third list there are three
 * wheels, with a second two, otherwise one. Turning any wheel refills the wheels below it and
 * resets them to their first entry. A missing or empty list shows one blank entry, so its index is
 * reported as 0.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions options) {
        super(options, "optionspicker");
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        wheels.removeAllViews();
        int levels = options3Items != null ? 3 : options2Items != null ? 2 : 1;
        for (int i = 0; i < 3; i++) {
            pickers[i] = null;
            if (i < levels) {
                final int level = i;
                pickers[i] = addWheel();
                pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        fillBelow(level, 0, 0);
                    }
                });
            }
        }
        fill(pickers[0], items1, options.option1);
        fillBelow(0, options.option2, options.option3);
    }

    /** Refills the wheels under level from the current selection above them. */
    private void fillBelow(int level, int selected2, int selected3) {
        int first = value(0);
        if (level == 0 && pickers[1] != null) {
            fill(pickers[1], first < items2.size() ? items2.get(first) : null, selected2);
        }
        if (level < 2 && pickers[2] != null) {
            List<List<T>> lists = first < items3.size() ? items3.get(first) : null;
            int second = value(1);
            fill(pickers[2], lists != null && second < lists.size() ? lists.get(second) : null, selected3);
        }
    }

    private void fill(NumberPicker picker, List<T> items, int selected) {
        int count = items == null || items.isEmpty() ? 1 : items.size();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            Object item = items == null || items.isEmpty() ? "" : items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        setRange(picker, 0, count - 1, selected);
        picker.setDisplayedValues(texts);
    }

    private int value(int level) {
        return pickers[level] != null ? pickers[level].getValue() : 0;
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(value(0), value(1), value(2), rootView);
        }
    }
}
