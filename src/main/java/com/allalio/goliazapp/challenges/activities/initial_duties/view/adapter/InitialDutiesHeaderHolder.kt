/*
 * Header row holder that writes the section title into the dutiesHeaderTv text view each time it
 * is bound.
 */
package com.allalio.goliazapp.challenges.activities.initial_duties.view.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

class InitialDutiesHeaderHolder(var view: View): RecyclerView.ViewHolder(view) {

    fun bind(title: String){
        view.findViewById<FontTextView>(R.id.dutiesHeaderTv).text = title
    }

}
