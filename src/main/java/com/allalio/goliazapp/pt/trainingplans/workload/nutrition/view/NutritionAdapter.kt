/*
 * RecyclerView adapter for nutrition rows. Every holder it creates is a NutritionViewHolder, which
 * fills the cell from the item at that position.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.nutrition.view

import android.content.Context
import android.view.ViewGroup
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.model.NutritionItem

class NutritionAdapter(context: Context, dataSet:ArrayList<NutritionItem>, cellLayoutId: Int): BaseAdapter<NutritionItem>(context, dataSet, cellLayoutId, -1) {


    override fun onBindViewHolder(holder: ViewHolder<NutritionItem>, position: Int) {
        super.onBindViewHolder(holder, position)
        // onCreateViewHolder only makes NutritionViewHolder instances, so this check passes for
        // every holder this adapter creates.
        if(holder is NutritionViewHolder){
            holder.bind(getItemAt(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<NutritionItem> {
        return NutritionViewHolder(inflate(parent, -1))
    }
}
