/*
 * Holds a section header row. Its FontTextView is looked up once through ButterKnife when the
 * holder is created, so bindItem only has to set text.
 */
package com.allalio.goliazapp.activities.sections.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ActivitySectionHeaderItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.section_header_text_view)
    FontTextView headerTv;

    public ActivitySectionHeaderItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Called on each rebind; the text replaces whatever a recycled row showed before.
     */
    public void bindItem( String text)
    {
        headerTv.setText(text);
    }
}
