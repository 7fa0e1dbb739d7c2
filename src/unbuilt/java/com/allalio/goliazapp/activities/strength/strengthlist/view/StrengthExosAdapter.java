/*
 * A RecyclerView adapter that shows strength exercise names in premium-styled rows and reports row
 * clicks as positions. updateAdapter swaps the whole list and redraws it. Each bind reads the
 * user's subscription, and a row is shown as selected when the user subscribes or the exercise is
 * free. The click listener lives in a static field shared by every adapter instance, and
 * removeListener clears it for all of them.
 */
package com.allalio.goliazapp.activities.strength.strengthlist.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

public class StrengthExosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The field is static so the static ViewHolder can reach it, and constructing a new adapter
     * replaces the listener of any earlier one.
     */
    private static ItemClickListener mListener;
    private ArrayList<StrengthExo> mExos = new ArrayList<>();

    public StrengthExosAdapter(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mExos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This is read on every bind, so rows that are rebound after a subscription change pick up
        // the new state.
        boolean subscription = DataManager.getManager(SessionManager.class).getUser().isSubscriptionActive();
        ViewHolder vh = (ViewHolder) holder;
        vh.bind(mExos.get(position), subscription);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_center_caps_premium, parent, false);
        return new ViewHolder(view);
    }



    public void updateAdapter(ArrayList<StrengthExo> exos) {
        // The caller's list object is kept as is, not copied, so later changes the caller makes to
        // it appear when rows are next bound.
        mExos = exos;
        notifyDataSetChanged();
    }

    public void removeListener() {
        mListener = null;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }


    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(butterknife.R.id.text) FontTextView mText;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }


        public void bind(StrengthExo exo, boolean subscription) {
            mText.setText(exo.getName());
            // For example, a locked exercise is shown as selected only when subscription is true,
            // while a free one always is.
            boolean selected = subscription || exo.isFree();
            itemView.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is not
                // laid out, and that value is passed on unchanged.
                mListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
