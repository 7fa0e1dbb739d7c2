/*
 * Binds one exercise row with its name, its thumbnail and an icon: a play arrow when the video
 * file exists on disk and a download arrow otherwise. While this row is downloading, the icon is
 * hidden and a progress ring is shown, which setProgress then fills. Clicks on the preview area
 * report the row's position to the listener.
 */
package com.allalio.goliazapp.challenges.activities.day_details.view

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.github.lzyzsd.circleprogress.DonutProgress
import com.allalio.goliazapp.R
import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.views.FontTextView

class DayDetailsItemHolder(itemView: View, var glideHelper: GlideHelper,
                           var listener: IDayDetailsItemHolder)
    : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Only the preview area takes clicks, not the whole row.
     */
    init {
        itemView.findViewById<View>(R.id.previewLayout).setOnClickListener(this)
    }

    fun bind(item: DayDetailsItem, loadingPosition: Int) {
        // Rows without an exercise leave every view as it was.
        if (item.exercise != null) {
            val nameTv = itemView.findViewById<FontTextView>(R.id.nameTv)
            nameTv.text = item.title

            val hasFile = item.videoFile != null && item.videoFile!!.exists()

            val imagePlay = itemView.findViewById<View>(R.id.previewLayout).findViewById<ImageView>(R.id.image_play)
            imagePlay.setImageResource( if (hasFile) R.drawable.ic_triangle_right_white_24dp else R.drawable.ic_file_download_white_18dp)

            val imageVideo = itemView.findViewById<View>(R.id.previewLayout).findViewById<ImageView>(R.id.image_video)
            glideHelper.loadUrlInto(item.exercise!!.video_thumbnail.orEmpty(), imageVideo)


            // The adapter passes -1 when idle, which matches no row, so the icon shows and the
            // ring is hidden.
            val isDownloading = (loadingPosition == layoutPosition)

            if(isDownloading)
                itemView.findViewById<View>(R.id.previewLayout).findViewById<ImageView>(R.id.image_play).visibility = View.INVISIBLE
            else
                itemView.findViewById<View>(R.id.previewLayout).findViewById<ImageView>(R.id.image_play).visibility = View.VISIBLE

            // Update video progress
            if (isDownloading) {
                itemView.findViewById<View>(R.id.previewLayout).findViewById<DonutProgress>(R.id.progress_donut).visibility = View.VISIBLE
            } else
                itemView.findViewById<View>(R.id.previewLayout).findViewById<DonutProgress>(R.id.progress_donut).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Sends the position rather than the item, so the adapter looks the item up in its current
        // list.
        listener.onVideoClick(layoutPosition)
    }

    fun setProgress(progressPercentage: Int) {
        itemView.findViewById<View>(R.id.previewLayout).findViewById<DonutProgress>(R.id.progress_donut)
                .setProgress(progressPercentage)
    }
}
