/*
 * Shows a list of BaseItem rows in a RecyclerView, choosing each row's layout and view holder from
 * the item's getType value and binding it with the current user's subscription flag. Holders
 * report taps back through the two listener interfaces this class implements. The adapter turns a
 * tapped position into its item, or passes a premium tap through, and forwards it to the single
 * IOnItemClickListener set on it. The list is replaced as a whole by update, which redraws every
 * row.
 */
package com.allalio.goliazapp.premium.premiumlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.interfaces.IBasePremiumViewHolderListener;
import com.allalio.goliazapp.premium.premiumlist.view.viewholders.BaseAudioViewHolder;
import com.allalio.goliazapp.premium.premiumlist.view.viewholders.BaseRoutineViewHolder;
import com.allalio.goliazapp.premium.premiumlist.view.viewholders.BaseSupersetWorkoutViewHolder;
import com.allalio.goliazapp.premium.premiumlist.view.viewholders.BaseWeightWorkoutViewHolder;
import com.allalio.goliazapp.premium.premiumlist.view.viewholders.DefaultViewHolder;
import com.allalio.goliazapp.premium.premiumlist.view.viewholders.PremiumViewHolder;
import com.allalio.goliazapp.premium.premiumlist.view.viewholders.WorkoutViewHolder;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;

import java.util.LinkedList;

public class BasePremiumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IBasePremiumViewHolderListener, PremiumViewHolder.IPremiumViewHolderListener {

    /*  VIEW TYPES  */

    private static final int DEFAULT = 0;
    /**
     * These values must match what BaseItem.getType returns, because getItemViewType passes that
     * value straight through; a type outside 0 to 6 is created as a default row.
     */
    private static final int WORKOUT = 1;
    private static final int PREMIUM = 2;
    private static final int ROUTINE = 3;
    private static final int AUDIO = 4;
    private static final int WEIGHT_WORKOUT = 5;
    private static final int SUPERSET_WORKOUT = 6;

    /*  VARIABLES   */

    private LinkedList<BaseItem> items = new LinkedList<>();
    Context context;
    /**
     * Null until setClickListener is called and again after removeClickListener; both click
     * callbacks check it, so taps during those times are dropped.
     */
    IOnItemClickListener listener;


    /*  CONSTRUCTOR */

    public BasePremiumAdapter(Context context) {

        this.context = context;
    }

    /*  OVERRIDES   */

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type, so RecyclerView only reuses a holder for items of
        // the same type, which keeps the casts in onBindViewHolder valid.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Each branch inflates with attachToRoot false because RecyclerView attaches the row
        // itself, and each holder gets this adapter as its click listener.
        if(viewType == WORKOUT) {

            View v = LayoutInflater.from(context).inflate(R.layout.base_workout_list_item,parent,false);
            holder = new WorkoutViewHolder(context,v,this);
        } else if (viewType == DEFAULT) {

            View v = LayoutInflater.from(context).inflate(R.layout.base_default_list_item,parent,false);
            holder = new DefaultViewHolder(v,this);
        } else if (viewType == PREMIUM) {

            View v = LayoutInflater.from(context).inflate(R.layout.base_premium_item, parent,false);
            holder = new PremiumViewHolder(v,this);

        } else if (viewType == ROUTINE) {

            View v = LayoutInflater.from(context).inflate(R.layout.base_routine_list_item, parent,false);
            holder = new BaseRoutineViewHolder(v,this);

        } else if (viewType == AUDIO) {

            View v = LayoutInflater.from(context).inflate(R.layout.base_premium_audio_item, parent,false);
            holder = new BaseAudioViewHolder(v, new GlideHelper(context),this);
        } else if (viewType == WEIGHT_WORKOUT) {

            View v = LayoutInflater.from(context).inflate(R.layout.base_premium_audio_item, parent,false);
            holder = new BaseWeightWorkoutViewHolder(v,this);
        } else if (viewType == SUPERSET_WORKOUT) {

            View v = LayoutInflater.from(context).inflate(R.layout.base_premium_superset_workout_item, parent,false);
            holder = new BaseSupersetWorkoutViewHolder(v,this);
        } else {

            // Unknown types fall back to the default layout and holder so that creating a row
            // never fails.
            View v = LayoutInflater.from(context).inflate(R.layout.base_default_list_item,parent,false);
            holder = new DefaultViewHolder(v,this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The holder's type is used here rather than the item's; the two match because the holder
        // was created for the type at this position.
        int type = holder.getItemViewType();

        BaseItem item = items.get(position);
        // Subscription state is read from the session on every bind, so rows bound after update
        // show the subscription state as it is at that moment.
        boolean hasSub = DataManager.getManager(SessionManager.class).getUser().subscription_info.is_subscription_active;

        if(type == WORKOUT) {

            WorkoutViewHolder workoutViewHolder = (WorkoutViewHolder) holder;
            workoutViewHolder.bind(item,hasSub);
        } else if ( type == DEFAULT) {

            DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;
            defaultViewHolder.bind(item,hasSub);
        } else if( type == ROUTINE) {

            BaseRoutineViewHolder routineViewHolder = (BaseRoutineViewHolder) holder;
            routineViewHolder.bind(item,hasSub);

        } else if (type == AUDIO) {

            BaseAudioViewHolder audioViewHolder = (BaseAudioViewHolder) holder;
            audioViewHolder.bind(context,item,hasSub);
        } else if (type == WEIGHT_WORKOUT) {

            BaseWeightWorkoutViewHolder workoutVH = (BaseWeightWorkoutViewHolder) holder;
            workoutVH.bind(context,item,hasSub);
        } else if(type == SUPERSET_WORKOUT) {

            BaseSupersetWorkoutViewHolder supersetWorkoutVH = (BaseSupersetWorkoutViewHolder) holder;
            supersetWorkoutVH.bind(item,hasSub);
        }
    }

    @Override
    public void onPremiumItemClick() {

        if(listener != null) {

            listener.onPremiumClick();
        }
    }

    @Override
    public void onBaseItemClick(int position) {

        if(listener != null) {

            // The position the holder reports is looked up in the list held now, so it refers to
            // whatever update last installed.
            listener.onItemClick(items.get(position));
        }
    }


    /*  PUBLIC METHODS  */

    public void update(LinkedList<BaseItem> items) {

        // Copying the caller's list keeps its later changes away from the adapter until update is
        // called again; notifyDataSetChanged then redraws every row.
        this.items = new LinkedList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; BasePremiumList copies it before passing it to
     * the filter sheet.
     */
    public LinkedList<BaseItem> getItems() {
        return items;
    }

    public void setClickListener(IOnItemClickListener listener) {

        this.listener = listener;
    }

    public void removeClickListener() {
        listener = null;
    }

    /*  INTERFACE*/

    public interface IOnItemClickListener {

        /**
         * Implemented by the host screen: onItemClick receives the tapped row's item and
         * onPremiumClick is called for a tap on a premium row.
         */
        public void onItemClick(BaseItem item);
        public void onPremiumClick();
    }
}
