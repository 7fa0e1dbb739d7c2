/*
 * Holds a section header row: the constructor binds title_text_view into titleTv and sets it to
 * the workout string once, and since the holder has no bind step the text stays fixed for the
 * holder's life.
 */
package com.allalio.goliazapp.activities.crosstraining.config.view.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ConfigCrossExosHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title_text_view)
    FontTextView titleTv;

    public ConfigCrossExosHeaderViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        titleTv.setText(R.string.workout);
    }


}
