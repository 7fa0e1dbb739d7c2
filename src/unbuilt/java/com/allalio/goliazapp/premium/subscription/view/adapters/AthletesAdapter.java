/*
 * RecyclerView adapter that inflates subscription_athletes_item rows and puts the same drawable
 * into each row's image. getItemCount returns five whatever list is passed in. onBindViewHolder
 * ignores the position, so every row looks the same.
 */
package com.allalio.goliazapp.premium.subscription.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.premium.subscription.models.Athlete;
import com.allalio.goliazapp.views.FontTextView;

import java.util.ArrayList;

class AthletesAdapter extends RecyclerView.Adapter<AthletesAdapter.ViewHolder>
{

    /**
     * The empty initial list is replaced by the constructor argument. Nothing in the adapter reads
     * it.
     */
    private ArrayList<Athlete> mAthletes = new ArrayList<>();
    private Context mContext;

    public AthletesAdapter(Context context, ArrayList<Athlete> athletes)
    {
        this.mContext = context;
        this.mAthletes = athletes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_athletes_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.setImage();
    }

    @Override
    public int getItemCount()
    {
        // Fixed at five rows, independent of mAthletes.size().
        return 5;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * Views are found once per holder in the constructor, so binding a recycled holder does
         * not search the row again.
         */
        ImageView mUserIv;
        FontTextView mNameTv, mCountryTv;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mUserIv = (ImageView) itemView.findViewById(R.id.user_iv);
            mNameTv = (FontTextView) itemView.findViewById(R.id.name_tv);
            mCountryTv = (FontTextView) itemView.findViewById(R.id.country_tv);
        }

        /**
         * Only the image is set. The name and country text views keep whatever the layout gives
         * them.
         */
        public void setImage()
        {
            mUserIv.setImageResource(R.drawable.bg_act_subscription_1200_1900);
        }

        public void bindAtlete(Athlete athlete)
        {

        }

    }

}
