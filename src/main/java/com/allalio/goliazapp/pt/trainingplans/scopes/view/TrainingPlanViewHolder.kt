/*
 * Fills one training plan card from a TrainingPlanItem: thumbnail, week count, name, a description
 * built from the manager's characteristics, and a featured badge. Clicks report the holder's
 * current adapter position to the listener, not a plan id.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.view

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.pt.trainingplans.helpers.TrainingPlanHelper
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlanItem
import com.allalio.goliazapp.pt.trainingplans.services.TrainingPlansManager
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.views.FontTextView

class TrainingPlanViewHolder constructor(
        var context: Context?,
        var itemView: View,
        var listener: ITrainingPlanViewHolder,
        var glideHelper: GlideHelper
)
    : RecyclerView.ViewHolder(itemView)
{
    private fun updateFeaturedVisibility(isFeatured: Boolean)
    {
        if( isFeatured )
        {
            itemView.findViewById<View>(R.id.featuredLayout).visibility = View.VISIBLE
        }
        else
        {
            itemView.findViewById<View>(R.id.featuredLayout).visibility = View.GONE
        }
    }

    fun bind(item: TrainingPlanItem)
    {
        val plan = item.plan

        // Without a thumbnail the image view is left unchanged, so a recycled card can still show
        // the previous plan's image.
        plan.images?.thumb?.let { thumb ->

            glideHelper.downloadOrLoadFromCache(SPM.getCompleteServerImageUrl(context, thumb, null, null),
                    thumb, "trainingplans", plan.id, itemView.findViewById<ImageView>(R.id.imgView))
        }

        // Stays null, clearing the text, when the context is null.
        itemView.findViewById<FontTextView>(R.id.weeksTv).text = context?.let {
            String.format(
                    it.getString(
                            R.string.x_weeks, plan.weeks))
        }

        itemView.findViewById<FontTextView>(R.id.nameTv).text = plan.name

        val manager = DataManager.getManager(TrainingPlansManager::class.java)
        itemView.findViewById<FontTextView>(R.id.descriptionTv).text = TrainingPlanHelper.getCharacteristicsText(plan.characteristics, manager.getCharacteristics())

        updateFeaturedVisibility(item.isFeatured)
    }

    init
    {
        itemView.setOnClickListener{
            // The position is read at click time, so it reflects moves since binding; it can be
            // RecyclerView.NO_POSITION while the item is being removed.
            listener.onTrainingPlanClick(this.bindingAdapterPosition)
        }
    }
}
