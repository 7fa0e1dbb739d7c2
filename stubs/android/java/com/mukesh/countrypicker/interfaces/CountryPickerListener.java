// Stand-in for the country picker library, which no reachable registry serves: the callback of a picked country.
package com.mukesh.countrypicker.interfaces;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
