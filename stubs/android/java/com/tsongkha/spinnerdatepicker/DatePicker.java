// Stand-in for the spinner date picker library, which no reachable registry serves: the platform DatePicker in spinner mode, optionally without its day spinner.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

public class DatePicker extends FrameLayout {
    final android.widget.DatePicker spinners;

    DatePicker(Context context, boolean showDaySpinner) {
        super(context);
        // Widget.DatePicker sets no calendar mode, so the platform picker falls back to spinners.
        spinners = new android.widget.DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        spinners.setCalendarViewShown(false);
        spinners.setSpinnersShown(true);
        if (!showDaySpinner) {
            View day = spinners.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (day != null) day.setVisibility(GONE);
        }
        addView(spinners, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    Calendar getDate() {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(spinners.getYear(), spinners.getMonth(), spinners.getDayOfMonth());
        return date;
    }
}
