/*
 * Shows seven titled rows, each with an icon, for either training stats or nutrition. The
 * constructor builds the title and icon lists for the given type and then calls updateDataSet to
 * fill mData with one value per row. For stats, the values come from UserProfile.stats. For
 * nutrition, or when stats are missing, the titles list itself is used. Each bind sizes its row to
 * one seventh of the display height, with 80 px as the minimum.
 */
package com.allalio.goliazapp.profile.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

import java.util.ArrayList;

import timber.log.Timber;

@Deprecated
public class ProfileAdapter extends BaseAdapter<String> {
    private ArrayList<String> fields;
    private ArrayList<Integer> icons;
    private final int mType;
    /**
     * Static, so every instance shares it; it is captured from the first parent that reports a
     * non-zero measured height and is read only by setItemHeight.
     */
    public static int PARENT_HEIGHT = 0;
    public static final int TYPE_STATS = 0;
    public static final int TYPE_NUTRITION = 1;
    /**
     * Chooses the padding subtracted in setItemHeight: 154 dp when 1, otherwise 208 dp.
     */
    private int mMode;
    /**
     * When non-null, this one value is shown in every row instead of the row's own value.
     */
    private String defaultValue;


    public ProfileAdapter(Context context, int type, UserProfile userProfile, int mode) {
        super(context, new ArrayList<>(), R.layout.item_profile, -1);
        mType = type;
        mMode = mode;

        // type must be TYPE_STATS or TYPE_NUTRITION; any other value leaves fields and icons null,
        // and binding then fails.
        if (mType == TYPE_STATS)
            fields = new ArrayList<String>() {
                {
                    add(getString(R.string.fragment_profile_rank));
                    add(getString(R.string.fragment_profile_level));
                    add(getString(R.string.fragment_profile_points));
                    add(getString(R.string.fragment_profile_workouts));
                    add(getString(R.string.fragment_profile_training_time));
                    add(getString(R.string.fragment_profile_training_since));
                    add(getString(R.string.fragment_profile_followers));
                }
            };
        else if (mType == TYPE_NUTRITION)
            fields = new ArrayList<String>() {
                {
                    add(getString(R.string.fragment_profile_goal));
                    add(getString(R.string.fragment_profile_weight));
                    add(getString(R.string.fragment_profile_daily_caloric_needs));
                    add(getString(R.string.fragment_profile_protein));
                    add(getString(R.string.fragment_profile_carbs));
                    add(getString(R.string.fragment_profile_fat));
                    add(getString(R.string.fragment_profile_water));
                }
            };

        if (mType == TYPE_STATS) icons = new ArrayList<Integer>() {
            {
                add(R.drawable.ic_rank_24dp);
                add(R.drawable.ic_level_24dp);
                add(R.drawable.ic_points_24dp);
                add(R.drawable.ic_workouts_24dp);
                add(R.drawable.ic_trainingtime_24dp);
                add(R.drawable.ic_timingsince_24dp);
                add(R.drawable.ic_profile_follower_24dp);
            }
        };
        else if (mType == TYPE_NUTRITION) icons = new ArrayList<Integer>() {
            {
                add(R.drawable.ic_goal_24dp);
                add(R.drawable.ic_nutrition_weight_24dp);
                add(R.drawable.ic_nutrition_daycal_24dp);
                add(R.drawable.ic_nutrition_protein_24dp);
                add(R.drawable.ic_nutrition_carbs_24dp);
                add(R.drawable.ic_nutrition_fat_24dp);
                add(R.drawable.ic_nutrition_water_24dp);
            }
        };

        updateDataSet(userProfile, false);
    }

    /**
     * Example: mode 1 at density 2.0 gives 154 * 2 + 0.5 = 308.5, truncated to 308 px; with
     * PARENT_HEIGHT 1708 the row height is (1708 - 308) / 7 = 200 px.
     */
    private void setItemHeight(View view, int position) {
        int dpAdd = mMode == 1 ? 154 : 208;
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        int paddingTotal = (int)((dpAdd * density) + 0.5f);
        int itemHeight = (PARENT_HEIGHT - paddingTotal) / 7;
        if (itemHeight < 80) itemHeight = 80;

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.height = Math.round(itemHeight);
        view.setLayoutParams(lp);

    }

    private void setItemHeight_2(View view) {
        // A padding of 0 dip is always 0 px, so the height is simply the display height over 7;
        // for example, 1920 gives 274 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getContext().getResources().getDisplayMetrics());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int displayHeight = displaymetrics.heightPixels;
        int itemHeight = (displayHeight - padding) / 7;
        if (itemHeight < 80) itemHeight = 80;
        // Replaces the row's existing layout params outright with new RelativeLayout params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.height = itemHeight;
        view.setLayoutParams(lp);
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<String> holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder vh = (ViewHolder) holder;

        // Row height is reset on every bind, not only when the holder is created.
        setItemHeight_2(vh.view);

        String data = mData.get(position);

        // position must be below 7, the size of fields and icons.
        vh.mTextTitle.setText(fields.get(position));
        vh.mProfileIcon.setImageResource(icons.get(position));

        if (vh.mTextValue != null)
            vh.mTextValue.setText(defaultValue != null ? defaultValue : data);
    }

    @Override
    public BaseAdapter.ViewHolder<String> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, -1);
        // A parent not yet measured reports 0, in which case a later holder creation tries again.
        if (PARENT_HEIGHT == 0) PARENT_HEIGHT = parent.getMeasuredHeight();
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseAdapter.ViewHolder<String> {
        TextView mTextTitle;
        TextView mTextValue;
        ImageView mProfileIcon;
        View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            mTextTitle = (TextView) view.findViewById(R.id.text_title);
            mTextValue = (TextView) view.findViewById(R.id.text_value);
            mProfileIcon = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * flag is passed unchanged to BaseAdapter.updateDataSet.
     */
    public void updateDataSet(UserProfile userProfile, boolean flag) {
        Timber.d("DEBUG_OTHER updateDataSet: " + userProfile + " " + defaultValue +
                " " + fields + " " + mType);

        defaultValue = null;
        // By default the titles double as values, so nutrition rows show their own titles unless
        // defaultValue is set.
        mData = fields;

        if (mType == TYPE_STATS) {
            // A null profile or null stats makes every stats row show "0".
            if (userProfile == null || userProfile.stats == null)
                defaultValue = "0";
            else {
                mData = new ArrayList<String>() {
                    {
                        add(String.valueOf(userProfile.stats.getRankValue(getContext())));
                        add(String.valueOf(userProfile.stats.level));
                        add(String.valueOf(userProfile.stats.points));
                        add(String.valueOf(userProfile.stats.workouts));
                        // Training time is stored in seconds and is formatted here as a time
                        // string.
                        add(DateTimeUtils.timeFromSeconds(Long.valueOf(userProfile.stats.training_time)));
                        // A null start date is shown as "0".
                        add(userProfile.stats.training_since == null ? "0" : userProfile.stats.training_since);
                        add(String.valueOf(userProfile.stats.num_followers));
                    }
                };
            }
        }

        super.updateDataSet(mData, flag);
    }
}
