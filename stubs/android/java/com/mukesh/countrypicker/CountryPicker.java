// Stand-in for the country-picker library, which no reachable registry serves: a searchable country list dialog.
package com.mukesh.countrypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists the countries by their names in the device language; the filter field narrows the list.
 * Dial codes and flags are not known here, so they come back empty.
 */
public class CountryPicker extends DialogFragment {
    protected static final String ARG_TITLE = "dialogTitle";

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Locale> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Locale("", code));
        }
        Collections.sort(countries, (a, b) -> a.getDisplayCountry().compareToIgnoreCase(b.getDisplayCountry()));
        final List<Locale> shown = new ArrayList<>(countries);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names(shown));

        EditText search = new EditText(requireContext());
        ListView list = new ListView(requireContext());
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase(Locale.getDefault());
                shown.clear();
                for (Locale country : countries) {
                    if (country.getDisplayCountry().toLowerCase(Locale.getDefault()).contains(query)) {
                        shown.add(country);
                    }
                }
                adapter.clear();
                adapter.addAll(names(shown));
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            Locale country = shown.get(position);
            if (listener != null) {
                listener.onSelectCountry(country.getDisplayCountry(), country.getCountry(), "", 0);
            }
        });

        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments() == null ? null : getArguments().getString(ARG_TITLE))
                .setView(layout)
                .create();
    }

    private static List<String> names(List<Locale> countries) {
        List<String> names = new ArrayList<>(countries.size());
        for (Locale country : countries) {
            names.add(country.getDisplayCountry());
        }
        return names;
    }
}
