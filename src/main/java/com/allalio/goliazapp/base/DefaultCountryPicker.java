package com.allalio.goliazapp.base;

import android.os.Bundle;

import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

/**
 * The app's country picker dialog. The listener may also be set later with setListener.
 */
public class DefaultCountryPicker extends CountryPicker {

    public static DefaultCountryPicker newInstance(String dialogTitle, CountryPickerListener listener) {
        DefaultCountryPicker picker = new DefaultCountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        picker.setListener(listener);
        return picker;
    }
}
