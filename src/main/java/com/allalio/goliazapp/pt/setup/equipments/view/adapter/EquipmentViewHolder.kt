/*
 * Draws one equipment row: title, optional subtitle, checkbox state, lock icon and image. Its tap
 * handler reports the position to the IEquipmentHolder.
 */
package com.allalio.goliazapp.pt.setup.equipments.view.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.pt.model.Equipment
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.views.FontTextView

class EquipmentViewHolder(view: View, var context: Context, var glideHelper: GlideHelper, var listener: IEquipmentHolder) :
    RecyclerView.ViewHolder(view) {

    /**
     * Set once per holder, not per bind; the position is read at tap time because recycled holders
     * show different items.
     */
    init {
        itemView.findViewById<FrameLayout>(R.id.checkboxContainer).setOnClickListener {
            val position = bindingAdapterPosition
            // NO_POSITION means the row is being removed or rebound, so the tap is ignored.
            if (position != RecyclerView.NO_POSITION) {
                listener.enableOrDisableEquipment(position)
            }
        }
    }

    fun bind(item: Equipment) {
        itemView.findViewById<FontTextView>(R.id.title).text = item.name
        // The subtitle is hidden with GONE when hasSubname is false, which also frees its space.
        itemView.findViewById<FontTextView>(R.id.subtitle).visibility = if(item.hasSubname) View.VISIBLE else View.GONE
        itemView.findViewById<FontTextView>(R.id.subtitle).text = item.subname

        if(item.isEnabled) {
            itemView.findViewById<ImageView>(R.id.checkboxIv).setImageResource(R.drawable.ic_checkbox_active_white)
        } else {
            itemView.findViewById<ImageView>(R.id.checkboxIv).setImageResource(R.drawable.ic_checkbox_inactive_white)
        }

        // The lock shows whenever the item is mandatory either way.
        if(item.isMandatoryExcluded || item.isMandatoryIncluded) {
            itemView.findViewById<ImageView>(R.id.lockIv).visibility = View.VISIBLE
        } else  {
            itemView.findViewById<ImageView>(R.id.lockIv).visibility = View.GONE
        }

        if (item.hasImage) {
            glideHelper.loadUrlInto(
                SPM.getCompleteServerImageUrl(
                    context,
                    item.image.name,
                    null,
                    null
                ),
                itemView.findViewById(R.id.imageV)
            )
        } else {
            // Clearing the image stops a recycled row from showing the previous item's picture.
            itemView.findViewById<ImageView>(R.id.imageV).setImageDrawable(null)
        }
    }
}
