/*
 * Shows training plans in a RecyclerView and turns row clicks into plan ids. Each row is inflated
 * from the training item layout and bound to one TrainingPlanItem. Clicks come back through the
 * adapter, which passes the plan id to the scopes listener. updateAdapter swaps the whole list at
 * once.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlanItem
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper

class TrainingPlansAdapter(var context: Context,
                           var items: ArrayList<TrainingPlanItem>,
                           var listener: IScopesAdapter,
                           var glideHelper: GlideHelper)
    : RecyclerView.Adapter<TrainingPlanViewHolder>(), ITrainingPlanViewHolder {

    // -----------------
    // Override Methods
    // -----------------

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: TrainingPlanViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingPlanViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.pt_plans_scopes_training_item, parent, false)
        // The adapter passes itself as the holder's callback, so row clicks reach
        // onTrainingPlanClick with the row position.
        return TrainingPlanViewHolder(context, view, this, glideHelper)
    }

    // ----------------------
    // Training Plan Methods
    // ----------------------

    override fun onTrainingPlanClick(position: Int) {
        // A position outside the list yields null, and the click is dropped.
        val trainingPlanItem = items.getOrNull(position) ?: return
        listener.onTrainingClick(trainingPlanItem.plan.id)
    }

    // ---------------
    // Public Methods
    // ---------------

    fun updateAdapter(items: ArrayList<TrainingPlanItem>) {
        this.items = items
        // The field now points to the caller's list rather than a copy, and every row is rebound.
        notifyDataSetChanged()
    }
}
