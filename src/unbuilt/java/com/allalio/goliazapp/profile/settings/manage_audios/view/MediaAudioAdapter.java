/*
 * Shows audio media as rows of names, each with an action button that reports a delete request.
 * The hosting Context must implement ItemClickListener: the constructor casts it and stores it in
 * a static field that every ViewHolder reads on click, and removeListener clears it. loadAudios
 * replaces the backing list and redraws all rows.
 */
package com.allalio.goliazapp.profile.settings.manage_audios.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.profile.settings.model.Media;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

public class MediaAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    interface ItemClickListener {
        void onDeleteClick(int position);
    }

    ArrayList<Media> mAudios;
    Context mContext;
    /**
     * Static so the static ViewHolder can reach it; each new adapter's constructor overwrites it
     * for all instances.
     */
    static ItemClickListener mListener;

    public MediaAudioAdapter(Context context) {
        mAudios = new ArrayList<>();
        mContext = context;
        // A Context that does not implement ItemClickListener fails here with ClassCastException.
        mListener = (ItemClickListener) mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.manage_audio_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder cardHolder = (ViewHolder) holder;
        cardHolder.bind(mAudios.get(position));
    }

    @Override
    public int getItemCount() {
        return mAudios.size();
    }

    public void loadAudios(ArrayList<Media> audios) {
        // Keeps the caller's list itself rather than a copy, so the caller's later edits show on
        // the next notify.
        mAudios = audios;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        @BindView(R.id.media_name_tv)
        FontTextView nameTv;
        @BindView(R.id.media_action_btn)
        ImageView actionBtn;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            actionBtn.setOnClickListener(this);
        }

        public void bind(Media media) {
            nameTv.setText(media.name);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // getAdapterPosition can return -1 while the layout changes; the presenter ignores
            // negative positions.
            if (id == R.id.media_action_btn)
                mListener.onDeleteClick(getAdapterPosition());
        }
    }

    public void removeListener() {
        mListener = null;
    }
}
