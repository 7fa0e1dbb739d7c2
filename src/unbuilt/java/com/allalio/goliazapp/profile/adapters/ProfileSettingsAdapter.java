/*
 * RecyclerView adapter for profile settings rows, built from a map of section keys to lists of
 * strings. It always reports five rows. Each row inflates item_profile_settings, whose holder
 * looks up a label and registers itself as the row's click listener. Binding writes nothing into
 * the row, so the rows show whatever the layout itself contains.
 */
package com.allalio.goliazapp.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileSettingsAdapter extends RecyclerView.Adapter<ProfileSettingsAdapter.SettingsHolder> {

    private ArrayList<Integer> mSections;
    /**
     * Holds the caller's map by reference, so later changes the caller makes to the map are
     * visible here.
     */
    private Map<Integer, ArrayList<String>> mSectionDict;
    private Context mContext;
    private ArrayList<String> mData;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final String TAG = "ProfileSettingsAdapter";

    public ProfileSettingsAdapter(Context context,
                                  HashMap<Integer, ArrayList<String>> sectionDict) {
        mContext = context;
        mSectionDict = sectionDict;
        mSections = new ArrayList<>(mSectionDict.keySet());
        mSections = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The count is fixed at five, whatever the map contains.
        return 5;
    }

    @Override
    public SettingsHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_profile_settings, viewGroup, false);
        return new SettingsHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingsHolder viewHolder, int position) {

    }

    class SettingsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView label;

        public SettingsHolder(View view) {
            super(view);

            label = (TextView) view.findViewById(R.id.label);
            // The holder is the row's click listener.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
