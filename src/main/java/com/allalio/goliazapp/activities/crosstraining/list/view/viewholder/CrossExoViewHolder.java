/*
 * Binds one cross-training exercise row in a RecyclerView list. The constructor wires the
 * ButterKnife fields and puts a click handler on the whole row, bind fills the title and the
 * image, and a click is passed to the supplied listener as the row's adapter position.
 */
package com.allalio.goliazapp.activities.crosstraining.list.view.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.list.models.CrossExo;
import com.allalio.goliazapp.shared.views.FontTextView;

public class CrossExoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.title_text_view) FontTextView titleV;
    @BindView(R.id.image_view) ImageView imgV;

    IOnClickListener clickListener;

    public CrossExoViewHolder(View itemView, IOnClickListener clickListener) {
        super(itemView);
        // Must run before bind, since it fills titleV and imgV from itemView.
        ButterKnife.bind(this, itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    public void bind(CrossExo crossExo) {
        final String title = crossExo.getTitle();
        // The title must be non-null; it is shown upper-cased.
        titleV.setText(title.toUpperCase());

        imgV.setImageResource(crossExo.getResId());
    }

    private String getCapitalizedString(String str) {
        StringBuilder sb = new StringBuilder();

        String[] words = str.split(" ");

        for (String word : words) {
            sb.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase()).append(" ");
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // getAdapterPosition returns NO_POSITION (-1) if the row was removed or is waiting for
            // a layout, so the listener may receive -1.
            clickListener.onViewHolderClick(getAdapterPosition());
        }
    }

    public interface IOnClickListener {
        void onViewHolderClick(int position);
    }
}
