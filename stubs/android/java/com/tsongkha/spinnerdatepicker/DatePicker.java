// Stand-in for SpinnerDatePicker, which no reachable registry serves: the date view, on the platform's spinner picker.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.FrameLayout;

public class DatePicker extends FrameLayout {
    private final android.widget.DatePicker picker;

    @SuppressWarnings("deprecation")
    public DatePicker(Context context, boolean showDaySpinner) {
        super(context);
        picker = new android.widget.DatePicker(context);
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        if (!showDaySpinner) {
            int dayId = getResources().getIdentifier("day", "id", "android");
            if (dayId != 0 && picker.findViewById(dayId) != null) {
                picker.findViewById(dayId).setVisibility(GONE);
            }
        }
        addView(picker);
    }

    void init(int year, int monthOfYear, int dayOfMonth) {
        picker.updateDate(year, monthOfYear, dayOfMonth);
    }

    void setMinDate(long minDate) {
        picker.setMinDate(minDate);
    }

    public int getYear() {
        return picker.getYear();
    }

    public int getMonth() {
        return picker.getMonth();
    }

    public int getDayOfMonth() {
        return picker.getDayOfMonth();
    }
}
