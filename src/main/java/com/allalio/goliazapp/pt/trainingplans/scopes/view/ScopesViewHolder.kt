/*
 * Binds one scope row: a title plus a horizontal, page-snapping carousel of its training plans.
 * The holder builds its own nested TrainingPlansAdapter once. Each bind turns the scope's plan ids
 * into TrainingPlanItem entries through the shared TrainingPlansManager and hands them to that
 * adapter. Row position decides two things: the first row hides its title, and all of its plans
 * are marked as featured.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.view

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.pt.trainingplans.models.Scope
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlanItem
import com.allalio.goliazapp.pt.trainingplans.scopes.presentation.ScopesViewHolderPresenter
import com.allalio.goliazapp.pt.trainingplans.services.TrainingPlansManager
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils

import kotlinx.android.synthetic.main.pt_plans_scopes_item.view.*

import kotlin.math.roundToInt

class ScopesViewHolder constructor(
        var context: Context?,
        var itemView: View,
        var listener: IScopesAdapter,
        var glideHelper: GlideHelper
)
    : RecyclerView.ViewHolder(itemView)
{
    var adapter: TrainingPlansAdapter
    lateinit var presenter: ScopesViewHolderPresenter

    init
    {
        // Requires a non-null context; a null one throws here when the row is created.
        adapter = TrainingPlansAdapter(context!!, arrayListOf(), this.listener, glideHelper)

        itemView.recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        itemView.recycler.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        {
            // Resizes every child from the recycler width, and returning true accepts the changed
            // params. For a width of 1000 px, mWidth is 100 and each side margin is 50. Each card
            // is then 900 - 100 - 32dp square, so with 32dp at 64 px it is 736 by 736.
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean
            {
                // force height of viewHolder here, this will override layout_height from xml
                val mWidth = width * 0.1
                val cardMaxOffset = (width * 0.9) - mWidth - DimensionUtils.convertDpToPixel(32f)
                lp.marginStart = (mWidth/2).roundToInt()
                lp.marginEnd = (mWidth/2).roundToInt()
                lp.width = cardMaxOffset.roundToInt()
                lp.height = cardMaxOffset.roundToInt()
                return true
            }
        }

        // Snaps the carousel so one card settles in place after a scroll.
        PagerSnapHelper().attachToRecyclerView(itemView.recycler)

        itemView.recycler.adapter = adapter
    }

    private fun updateName(name: String?)
    {
        itemView.nameTv.text = name
    }

    private fun updateNameVisibility()
    {
        // The first row shows no title.
        if( this.bindingAdapterPosition == 0 )
        {
            itemView.nameContainer.visibility = View.GONE
        }
        else
        {
            itemView.nameContainer.visibility = View.VISIBLE
        }
    }

    fun bind(scope: Scope)
    {
        updateAdapter(scope.trainingPlans)
        updateName(scope.name)
        updateNameVisibility()
    }

    fun updateAdapter(plans: ArrayList<Int>)
    {
        val manager = DataManager.getManager(TrainingPlansManager::class.java)

        var array = arrayListOf<TrainingPlanItem>()

        for( id in plans )
        {
            // Ids the manager cannot resolve are skipped, so the carousel can hold fewer cards
            // than the scope has ids.
            manager.getPlanBy(id)?.let { plan ->
                array.add(TrainingPlanItem(plan, this.bindingAdapterPosition == 0))
            }
        }

        adapter.updateAdapter(array)
    }
}
