/*
 * Renders Media as rows, each showing a name and a delete button. Delete taps are reported by
 * adapter position to the hosting Context, which must implement ItemClickListener. loadAudios
 * swaps in the caller's list by reference and redraws every row, so later changes the caller makes
 * to that list appear on the next redraw.
 */
package com.allalio.goliazapp.settings.manage_audios.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.settings.model.Media;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

public class MediaAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<Media> mAudios = new ArrayList<>();
    /**
     * Static, so all adapters and ViewHolders share one listener: each new adapter replaces it
     * with its context, and removeListener clears it for all of them.
     */
    static ItemClickListener mListener;

    Context mContext;


    public MediaAudioAdapter(Context context){
        this.mContext = context;
        // Throws ClassCastException if the context does not implement ItemClickListener.
        this.mListener = (ItemClickListener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(mContext).inflate(R.layout.manage_audio_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return this.mAudios.size();
    }

    public void loadAudios(ArrayList<Media> audios){
        this.mAudios = audios;
        notifyDataSetChanged();
    }

    public void removeListener(){
        this.mListener = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        ViewHolder modelHolder = (ViewHolder) holder;
        modelHolder.bind(mAudios.get(position));
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.media_name_tv)
        FontTextView nameTv;

        @BindView(R.id.media_action_btn)
        ImageView actionBtn;

        /**
         * The click listener is set once per holder rather than per bind, because the position is
         * read at tap time.
         */
        ViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
            actionBtn.setOnClickListener(this);
        }

        public void bind(Media audio){
            nameTv.setText(audio.name);
        }

        @Override
        public void onClick(View view){
            if(view.getId() == R.id.media_action_btn){
                // getAdapterPosition can return NO_POSITION (-1) while the layout is updating; such
                // a tap is dropped.
                if(this.getAdapterPosition() != RecyclerView.NO_POSITION)
                    mListener.onDeleteClick(this.getAdapterPosition());
            }
        }
    }

    /**
     * position indexes the adapter's current list, which is the presenter's mAudios.
     */
    interface ItemClickListener{
        void onDeleteClick(int position);
    }
}
