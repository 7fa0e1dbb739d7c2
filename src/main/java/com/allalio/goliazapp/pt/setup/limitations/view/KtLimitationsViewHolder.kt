/*
 * Draws one limitation row and reports its clicks. bind fills in the exercise name, the
 * replacement label, the name colour and the lock icon, and shows either the video icon or the
 * download ring. Click listeners are set once when the holder is created and read
 * bindingAdapterPosition at click time, so a recycled holder reports the row it now shows. Between
 * binds, the adapter calls setProgress on the visible loading holder.
 */
package com.allalio.goliazapp.pt.setup.limitations.view

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.github.lzyzsd.circleprogress.DonutProgress
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.video.data.VideoManager

class KtLimitationsViewHolder(var itemView: View, var context: Context, var glideHelper: GlideHelper, var listener: IKtLimitationsViewHolder)
    : BaseAdapter.ViewHolder<ExoReplacements?>(itemView) {

    var videoManager: VideoManager = DataManager.getManager(VideoManager::class.java)

    init {
        view.findViewById<ImageView>(R.id.videoIv).setOnClickListener { this.listener.onVideoClick(bindingAdapterPosition) }
        view.findViewById<ConstraintLayout>(R.id.clickContainer).setOnClickListener { this.listener.onItemClick(bindingAdapterPosition) }
    }

    fun bind(item: ExoReplacements, hasProgress: Boolean, progress: Int) {
        setVideo(item)
        setProgressIv(hasProgress, progress)
        (view.findViewById<View>(R.id.text) as FontTextView).text = item.exo.baseName
        var replacementText: String?
        val replaced = item.replaced
        // With no replacement the label shows no_replacement. A replacement with id 0 shows
        // exclude, and any other replacement shows its own name.
        if (replaced != null) {
            replacementText = replaced.baseName
            if (replaced.id.toInt() == 0) replacementText = context.getString(R.string.exclude)
        } else replacementText = context.getString(R.string.no_replacement)
        (view.findViewById<View>(R.id.replacementTv) as FontTextView).text = replacementText

        val enabled = item.isEquipmentEnabled

        // A replacement takes priority and makes the name red. Otherwise, an exercise with
        // equipments that are not enabled turns gray, and everything else stays white. For
        // example, hasReplacement true with equipment disabled still gives red.
        var color: Int = ContextCompat.getColor(context, R.color.white)
        if (item.hasReplacement()) {
            color = ContextCompat.getColor(context, R.color.red)
        } else if (item.exo.hasEquipments) {
            if (!enabled) color = ContextCompat.getColor(context, R.color.disabled_gray)
        }

        (view.findViewById<View>(R.id.text) as FontTextView).setTextColor(color)

        // The lock shows when the exercise is mandatory in either direction. GONE lets the row
        // reclaim the icon's space.
        view.findViewById<ImageView>(R.id.lockIv).visibility =
                if (item.isMandatoryExcluded || item.isMandatoryIncluded) View.VISIBLE else View.GONE
    }

    private fun setVideo(item: ExoReplacements) {
        // The video is registered with VideoManager before its file is looked up, unless the
        // manager is closed.
        if (!videoManager.isClosed) videoManager.addVideo(item.exo.id.toInt(), item.exo.video)
        val exoVideo = videoManager.getValue(item.exo.id)
        // The full icon means the video file is already on disk. A null or missing file shows the
        // empty icon.
        val video = if (exoVideo != null && exoVideo.exists()) R.drawable.ic_play_video_full else R.drawable.ic_play_video_empty
        view.findViewById<ImageView>(R.id.videoIv).setImageResource(video)
    }

    private fun setProgressIv(hasProgress: Boolean, progress: Int) {
        // INVISIBLE keeps the video icon's space, so the row does not shift while the ring takes
        // its place. The ring uses GONE when no download is running.
        view.findViewById<ImageView>(R.id.videoIv).visibility = if (hasProgress) View.INVISIBLE else View.VISIBLE
        view.findViewById<DonutProgress>(R.id.progress).visibility = if (hasProgress) View.VISIBLE else View.GONE
        if (hasProgress) (view.findViewById<View>(R.id.progress) as DonutProgress).setProgress(progress)
    }

    /**
     * Updates the ring in place without a full bind, for frequent progress changes.
     */
    fun setProgress(progress: Int) {
        (view.findViewById<View>(R.id.progress) as DonutProgress).setProgress(progress)
    }

    interface IKtLimitationsViewHolder {
        fun onItemClick(position: Int)
        fun onVideoClick(position: Int)
    }
}
