/*
 * Fills one row's views from a NutritionItem. Through textValue, a missing value shows the "-"
 * default. The views are looked up by id on every bind.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.nutrition.view

import android.view.View
import android.widget.ImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.model.NutritionItem
import com.allalio.goliazapp.shared.views.FontTextView

class NutritionViewHolder(view: View): BaseAdapter.ViewHolder<NutritionItem>(view) {

    fun bind(item: NutritionItem){
        // The icon field must hold a drawable resource id, as the factory supplies.
        view.findViewById<ImageView>(R.id.image).setImageResource(item.icon)
        view.findViewById<FontTextView>(R.id.textTv).text = item.field
        view.findViewById<FontTextView>(R.id.valueTv).text = item.textValue
    }
}
