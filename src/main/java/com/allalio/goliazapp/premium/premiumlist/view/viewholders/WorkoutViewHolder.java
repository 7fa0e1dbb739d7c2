/*
 * Fills one premium workout row of a RecyclerView from a BaseItem and reports taps on it. The
 * constructor binds the row's views, stores the click listener and context, and loads localized
 * equipment labels. bind then sets the title, points, muscle summary, cardio and strength levels,
 * the lock overlay, the new badge, the moons icon and the equipment icons. Each comma-separated
 * filter of the item, lowercased, is compared with those labels to decide which equipment icons
 * light up. A tap passes the holder's adapter position to the listener.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.interfaces.IBasePremiumViewHolderListener;
import com.allalio.goliazapp.shared.helpers.StringHelper;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.Arrays;
import java.util.List;

public class WorkoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    @BindView(R.id.points_tv)
    FontTextView pointsTv;
    @BindView(R.id.name_tv)
    FontTextView nameTv;
    @BindView(R.id.muscle_tv)
    FontTextView muscleTv;
    @BindView(R.id.premium_overlay)
    View overlayIv;
    @BindView(R.id.outdoor_image_view)
    ImageView runIv;
    @BindView(R.id.bars_image_view)
    ImageView barsIv;
    @BindView(R.id.dipsbar_image_view)
    ImageView dipsbarIv;
    @BindView(R.id.box_image_view)
    ImageView boxIv;
    @BindView(R.id.rope_image_view)
    ImageView ropeIv;
    @BindView(R.id.new_item_layout)
    FrameLayout newItemContainer;
    @BindView(R.id.cardio_value_tv)
    FontTextView cardioTv;
    @BindView(R.id.difficulty_value_tv)
    FontTextView difficultyTv;
    @BindView(R.id.moons_image_view)
    ImageView moonsIv;

    /**
     * Holds the same five equipment ImageViews as the single fields, so all of them can be reset
     * together before each bind.
     */
    @BindViews({R.id.outdoor_image_view, R.id.bars_image_view, R.id.dipsbar_image_view, R.id.box_image_view, R.id.rope_image_view})
    List<ImageView> othersImgList;



    IBasePremiumViewHolderListener listener;
    private Context context;

    /**
     * These are static, so every holder shares them; each constructor call replaces these defaults
     * with the lowercased localized strings from initOtherInfoStrings.
     */
    private static String RUN = "run";
    private static String ROPE = "rope jump";
    private static String BARS = "bars +";
    private static String BOX = "box +";
    private static String DIPS = "dips +";

    public WorkoutViewHolder(Context context, View itemView, IBasePremiumViewHolderListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        this.listener = listener;
        this.context = context;
        // Runs after context is assigned because it reads the labels through it; called earlier,
        // it would fail on a null context.
        initOtherInfoStrings();
    }

    /**
     * Splits the comma list, sorts the raw parts, capitalizes the first letter of each non-empty
     * part and joins them with a comma and a space. For example, "legs,arms" sorts to arms, legs
     * and yields "Arms, Legs". The sort happens before capitalizing, so it is case-sensitive:
     * "Legs" sorts ahead of "arms". An empty string returns an empty result.
     */
    private String getMuscleGroupsFormatted(BaseItem baseItem) {
        StringBuilder result = new StringBuilder();
        String currentWod;

        if (baseItem.getMuscleGroups().isEmpty())
            return result.toString();

        currentWod = baseItem.getMuscleGroups();
        String[] parts = currentWod.split(",");

        Arrays.sort(parts);
        String trimmed;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == null || parts[i].isEmpty())
                continue;
            trimmed = parts[i].substring(0, 1).toUpperCase() + parts[i].substring(1);
            if (i == parts.length - 1) {
                result.append(trimmed);
            } else {
                result.append(trimmed).append(", ");
            }
        }

        return result.toString();
    }

    /**
     * Falls back to the cardio label when no muscle text results. Because the full-body check runs
     * last, it replaces either value when getHasAllMuscles is true.
     */
    private String getMuscleGroupsTitle(BaseItem baseItem){
        String ret = getMuscleGroupsFormatted(baseItem);
        if(ret == null || ret.isEmpty())
            ret = context.getString(R.string.cardio);
        if(baseItem.getHasAllMuscles())
            ret = context.getString(R.string.full_body);

        return ret;
    }

    /**
     * Excluded items always show zero whatever their points; otherwise the points are followed by
     * the lowercased label, so 12 points with a label of "Pts" gives "12pts".
     */
    private String getPoints(BaseItem baseItem){

        String ptsStr = context.getString(R.string.pts).toLowerCase();
        String ptsText = "";

        if(baseItem.isExcluded())
            ptsText = "0" + ptsStr;
        else
            ptsText = baseItem.getPoints() + ptsStr;


        return ptsText;
    }

    private void initOtherInfoStrings(){
        RUN = context.getString(R.string.run).toLowerCase();
        ROPE = context.getString(R.string.rope_jump).toLowerCase();
        BARS = context.getString(R.string.bars_plus).toLowerCase();
        BOX = context.getString(R.string.box_plus).toLowerCase();
        DIPS = context.getString(R.string.dips_plus).toLowerCase();
    }

    /**
     * Every icon is first dimmed to dark grey, because holders are reused across rows and a white
     * tint left from a previous item would otherwise stay. Then each filter that matches a label
     * turns its icon white. Matching is exact after lowercasing, and entries that match no label
     * leave every icon grey.
     */
    private void updateOtherFilterIcons(String otherFilters){
        for(ImageView imageView : othersImgList) {
            imageView.setColorFilter(Color.argb(255, 63, 63, 63));
        }

        List<String> tmp = StringHelper.Companion.getStringListSeparatedBy(otherFilters, ',');
        for(String item : tmp){
            item = item.toLowerCase();
            if(item.equals(RUN)){
                runIv.setColorFilter(Color.argb(255, 255, 255, 255));
            } else if(item.equals(ROPE)){
                ropeIv.setColorFilter(Color.argb(255, 255, 255, 255));
            } else if(item.equals(BARS)){
                barsIv.setColorFilter(Color.argb(255, 255, 255, 255));
            } else if(item.equals(BOX)){
                boxIv.setColorFilter(Color.argb(255, 255, 255, 255));
            } else if(item.equals(DIPS)){
                dipsbarIv.setColorFilter(Color.argb(255, 255, 255, 255));
            }
        }

    }

    public void bind(BaseItem baseItem, boolean hasFullAccess){
        nameTv.setText(baseItem.getTitle());
        pointsTv.setText(getPoints(baseItem));
        muscleTv.setText(getMuscleGroupsTitle(baseItem));
        cardioTv.setText(String.valueOf(baseItem.getCardioLevel()));
        difficultyTv.setText(String.valueOf(baseItem.getStrengthLevel()));

        // The lock overlay shows only when the user lacks full access and the item is not free;
        // either condition on its own hides it.
        int isVisibility = View.GONE;
        if(!hasFullAccess && !baseItem.isFree())
            isVisibility = View.VISIBLE;

        int isNewVisibility = View.GONE;
        if(baseItem.isNew())
            isNewVisibility = View.VISIBLE;

        overlayIv.setVisibility(isVisibility);
        newItemContainer.setVisibility(isNewVisibility);

        // A custom_wod of 0 selects the moons drawable; any other value keeps the no-moons one.
        int icon_res = R.drawable.ic_no_moons_24dp;
        boolean is_equipment_room_wod = (baseItem.getCustom_wod() == 0);
        if(is_equipment_room_wod)
            icon_res = R.drawable.ic_moons_24dp;

        moonsIv.setImageResource(icon_res);

        updateOtherFilterIcons(baseItem.getOtherFilters());
    }


    @Override
    public void onClick(View view) {
        // getBindingAdapterPosition returns -1 (NO_POSITION) when the holder is no longer tied to
        // an adapter item, for example during removal, so such taps are dropped.
        if(listener != null && getBindingAdapterPosition() > -1) {
            listener.onBaseItemClick(getBindingAdapterPosition());
        }
    }

}
