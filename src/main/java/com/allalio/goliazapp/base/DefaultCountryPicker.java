package com.allalio.goliazapp.base;

import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

/**
 * The app's country picker dialog. The listener may also be set later with setListener.
 */
public class DefaultCountryPicker extends CountryPicker {

    public static DefaultCountryPicker newInstance(String dialogTitle, CountryPickerListener listener) {
        DefaultCountryPicker picker = new DefaultCountryPicker();
        // The library keeps the title in the arguments of its own newInstance.
        picker.setArguments(CountryPicker.newInstance(dialogTitle).getArguments());
        picker.setListener(listener);
        return picker;
    }
}
