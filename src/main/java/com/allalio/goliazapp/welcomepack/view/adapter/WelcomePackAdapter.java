/*
 * Shows a list of welcome pack items in a RecyclerView, picking a layout and a holder for each
 * item from its item type. setData stores the list and redraws it. getItemViewType passes each
 * item's type to onCreateViewHolder, which inflates the matching layout into a text holder or an
 * image holder. onBindViewHolder then fills that holder from the item. Both holder kinds send
 * clicks on the whole row to one shared listener, passing the row's adapter position.
 */
package com.allalio.goliazapp.welcomepack.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.shared.helpers.StringHelper;
import com.allalio.goliazapp.welcomepack.model.WelcomePack;

import java.util.ArrayList;

/**
 * Adapter for the welcome pack items.
 */
public class WelcomePackAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    /**
     * Stays null until setData is called, and getItemCount then reports 0.
     */
    private ArrayList<WelcomePack.Response.Item> mItems;
    private Context mContext;

    private ClickListener mListener;

    public WelcomePackAdapter(Context context, ClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Needs a list from setData, because it reads the list without a null check; the item type
        // becomes the view type that onCreateViewHolder switches on.
        return mItems.get(position).itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other class are left unbound.
        if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).bind(mItems.get(position));
        } else if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(mItems.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the item's itemType value.
        switch (viewType) {
            // The exo, WOD and strength activity types share one activity layout, shown by a text
            // holder.
            case WelcomePack.Response.Item.ITEM_TYPE_ACTIVITY_EXO:
            case WelcomePack.Response.Item.ITEM_TYPE_ACTIVITY_WOD:
            case WelcomePack.Response.Item.ITEM_TYPE_ACTIVITY_STRENGTH:
                return new TextViewHolder(mInflater.inflate(R.layout.item_welcome_pack_activity, parent, false));

            // Audio items use the audio item layout with an image holder, so their photo is loaded
            // like that of a plain image item.
            case WelcomePack.Response.Item.ITEM_TYPE_ACTIVITY_AUDIO:
                return new ImageViewHolder(mInflater.inflate(R.layout.activity_audios_item, parent, false), mContext, mListener);

            case WelcomePack.Response.Item.ITEM_TYPE_TEXT:
                return new TextViewHolder(mInflater.inflate(R.layout.item_welcome_pack_text, parent, false));

            case WelcomePack.Response.Item.ITEM_TYPE_IMAGE:
                return new ImageViewHolder(mInflater.inflate(R.layout.item_welcome_pack_image, parent, false), mContext, mListener);

            case WelcomePack.Response.Item.ITEM_TYPE_CTA:
                return new TextViewHolder(mInflater.inflate(R.layout.item_welcome_pack_cta, parent, false));

            // An unknown item type falls back to the plain text layout, so no type ever leaves the
            // adapter without a holder.
            default:
                return new TextViewHolder(mInflater.inflate(R.layout.item_welcome_pack_text, parent, false));
        }
    }

    /**
     * Keeps the caller's list itself, and notifyDataSetChanged has every visible row bound again
     * from it.
     */
    public void setData(ArrayList<WelcomePack.Response.Item> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Reusable click listener for every item in the adapter.
     */
    public interface ClickListener {
        void onItemClick(int position);
    }

    /**
     * Standard viewHolder for showing texts. Also used for the Call To Action button.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTitleText;

        public TextViewHolder(View itemView) {
            super(itemView);
            mTitleText = itemView.findViewById(R.id.text_title);
            // The whole row is clickable, not just the title.
            itemView.setOnClickListener(this);
        }

        public void bind(WelcomePack.Response.Item item) {
            // The title is treated as HTML and converted by StringHelper before it is shown.
            mTitleText.setText(StringHelper.Companion.getStringFromHtml(item.title));
        }

        @Override
        public void onClick(View v) {
            // mListener is the adapter's listener, so a null listener given to the constructor
            // turns clicks into no-ops.
            if (mListener != null) {
                // The listener gets only the position, and must look the item up itself.
                mListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Standard viewHolder for showing images.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * ButterKnife fills this field through the generated binding class in the constructor.
         */
        @BindView(R.id.image_view)
        ImageView iV;

        Context context;

        ClickListener listener;

        ImageViewHolder(View itemView, Context context, ClickListener listener) {
            super(itemView);
            // Has to run before bind, which uses iV.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
            this.listener = listener;
            this.context = context;
        }

        public void bind(WelcomePack.Response.Item item) {

            if(item.photo!=null){
                item.photo.getName();

                // Builds the full server URL from the photo name alone, with the two last
                // arguments left null.
                String imageUrl = SPM.getCompleteServerImageUrl(context, item.photo.getName(), null,
                        null);
                Glide.with(context).load(imageUrl).into(iV);
            } else {
                // Clears any pending load and the old drawable, so a recycled holder does not keep
                // the previous item's image.
                Glide.with(context).clear(iV);
                iV.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(this.getAdapterPosition());
        }
    }
}
