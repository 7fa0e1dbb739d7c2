/*
 * Backs the equipment list. It keeps the items, creates one row holder per view with a single
 * shared GlideHelper, and binds each row by position. As the holders' IEquipmentHolder, it turns a
 * tapped position into its Equipment and passes that to the listener.
 */
package com.allalio.goliazapp.pt.setup.equipments.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.pt.model.Equipment
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper

class EquipmentAdapter(var context: Context, items: ArrayList<Equipment>, var listener: IEquipmentAdapter) :
    RecyclerView.Adapter<EquipmentViewHolder>(), IEquipmentHolder {
    var items: ArrayList<Equipment> = items
    val glideHelper = GlideHelper(context)

    /**
     * Keeps the given list by reference, and notifyDataSetChanged rebinds every row instead of
     * animating changes.
     */
    fun updateItems(items: ArrayList<Equipment>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: EquipmentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentViewHolder {
        return EquipmentViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.fragment_pt_equipment_item, parent, false),
            context, glideHelper, this
        )
    }

    /**
     * The position comes from the holder at tap time, so it indexes the current list.
     */
    override fun enableOrDisableEquipment(position: Int) {
        listener.enableOrDisableEquipment(items[position])
    }
}
