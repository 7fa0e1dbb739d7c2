/*
 * Header row that shows only a title: the constructor hides the label and date views, and bind
 * sets the title text.
 */
package com.allalio.goliazapp.challenges.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;

public class SimpleHeaderViewHolder extends RecyclerView.ViewHolder
{
    private TextView textLabel;
    private TextView textTitle;
    private TextView textDate;

    public SimpleHeaderViewHolder(View view)
    {
        super(view);
        // The layout must contain all three ids; a missing view makes the setVisibility calls
        // below throw.
        textLabel = view.findViewById(R.id.label);
        textTitle = view.findViewById(R.id.text_title);
        textDate = view.findViewById(R.id.text_date);

        textLabel.setVisibility(View.GONE);
        textDate.setVisibility(View.GONE);
    }

    public void bind(String title)
    {
        textTitle.setText(title);
    }

}
