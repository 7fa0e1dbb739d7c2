/*
 * Adapter that lists Media names, each row with a delete button. The Context passed in must
 * implement ItemClickListener. A button click sends the row's current adapter position to it, and
 * the activity hands that on to the presenter. loadAudios replaces the whole list and redraws
 * every row.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_audios.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.profile.activities.settings.model.Media;
import com.allalio.goliazapp.views.FontTextView;

import java.util.ArrayList;

public class MediaAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    ArrayList<Media> mAudios = new ArrayList<>();
    /**
     * Static, so it is shared by all adapter instances and read by the static ViewHolder. Each new
     * adapter replaces it, and removeListener clears it.
     */
    static ItemClickListener mListener;

    public MediaAudioAdapter(Context context) {
        mContext = context;
        // The cast throws ClassCastException if the context does not implement ItemClickListener.
        mListener = (ItemClickListener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.manage_audio_item,parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mAudios.get(position));
    }

    @Override
    public int getItemCount() {
        return mAudios.size();
    }

    public void loadAudios(ArrayList<Media> audios) {
        // The caller's list object is held, not copied. Later changes to it show after the next
        // notify.
        mAudios = audios;
        notifyDataSetChanged();
    }

    public void removeListener() {
        mListener = null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.media_name_tv) FontTextView nameTv;
        @BindView(R.id.media_action_btn) ImageView actionBtn;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            actionBtn.setOnClickListener(this);
        }

        public void bind(Media audio) {
            nameTv.setText(audio.getName());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.media_action_btn:
                    // NO_POSITION is returned while the holder is not bound to a current position,
                    // so such clicks are ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onDeleteClick(getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Package-private; SettingsAudiosActivity implements it.
     */
    interface ItemClickListener {
        void onDeleteClick(int position);
    }
}
