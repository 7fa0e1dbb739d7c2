/*
 * Binds one GtgEvent row: the creator's avatar, name and relative time, the start time, an
 * optional photo, the title, the description, the comment count and the subscribe state. The root
 * view, the subscribe icon, the subscribe text, the avatar and the name all send clicks to
 * onClick, which dispatches by view id. Tapping the subscribe icon sends a request through
 * GtgEventsManager and then flips the local state with an animation. Taps on the subscribe text,
 * the avatar or the name are passed to IGtgEventListener. onClick reads mItem with !!, so it must
 * be set before any tap arrives.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.view

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.Photo
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEventCreator
import com.allalio.goliazapp.session.data.manager.SessionManager
import com.allalio.goliazapp.shared.DateTimeCommon
import com.allalio.goliazapp.shared.helpers.NightModeHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import com.allalio.goliazapp.shared.utils.TimeSpan
import com.allalio.goliazapp.shared.views.DynamicImageView
import com.allalio.goliazapp.shared.views.FontTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class GtgEventViewHolder(
    view: View,
    val context: Context,
    var router: RouterHelper,
    var listener: IGtgEventListener
) : BaseAdapter.ViewHolder<GtgEvent>(view) {

    /**
     * Both formatters are built once per holder from the context and reused on every bind, by
     * setUser and setTime.
     */
    private val timeAgo: TimeSpan = DateTimeCommon.getTimeAgo(context)
    private val startedAgo: TimeSpan = DateTimeCommon.getStartedAgo(context)

    init {
        view.setOnClickListener(this)
        view.findViewById<View>(R.id.subscribeIv).setOnClickListener(this)
        view.findViewById<View>(R.id.subscribeTv).setOnClickListener(this)
        view.findViewById<View>(R.id.userIv).setOnClickListener(this)
        view.findViewById<View>(R.id.nameTv).setOnClickListener(this)
    }

    /**
     * A subscribed event is always green whatever the mode. An unsubscribed one is colorAccent in
     * light mode and gray_68 otherwise.
     */
    private fun getTintColor(isInLightMode: Boolean, isSubscribed: Boolean): Int {
        return if (!isSubscribed) {
            if (isInLightMode) {
                ContextCompat.getColor(context, R.color.colorAccent)
            } else {
                ContextCompat.getColor(context, R.color.gray_68)
            }
        } else {
            ContextCompat.getColor(context, R.color.green)
        }
    }

    /**
     * The container is shown only when hasEventPhoto is true. photoIv is pre-sized from the
     * photo's width and height before Glide loads, so the row can take its final height early. If
     * photo is null here, Glide is given a null URL.
     */
    private fun setMainPhoto(event: GtgEvent) {
        val visibility = if (event.hasEventPhoto()) {
            View.VISIBLE
        } else View.GONE
        if (visibility == View.VISIBLE) {
            val photo: Photo? = event.photo
            val photoUrl = if (photo != null) photo.getUrlForFeed(context) else null
            if (photo != null) {
                itemView.findViewById<DynamicImageView>(R.id.photoIv).setPreSize(photo.width, photo.height)
            }
            Glide.with(context)
                .load(photoUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(itemView.findViewById<DynamicImageView>(R.id.photoIv))
        }
        itemView.findViewById<View>(R.id.photoContainer).visibility = visibility
    }

    /**
     * datetime is treated as epoch milliseconds. Only training events show the absolute time,
     * formatted with the configuration's first locale. For example, 9:05 in the morning appears as
     * "9:05", because H is the 0–23 hour with no padding. startTv always gets the relative start
     * text, even when timeTv is hidden.
     */
    private fun setTime(isTraining: Boolean, datetime: Long) {
        val visibility: Int
        if (isTraining) {
            val sdf: SimpleDateFormat
            val date = Date(datetime)
            sdf = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat("MMM d, yyyy, H:mm", context.resources.configuration.locales[0])
            } else {
                val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    context.resources.configuration.locales[0]
                } else {
                    context.resources.configuration.locale
                }
                SimpleDateFormat("MMM d, yyyy, H:mm", locale)
            }
            val newTime = sdf.format(date)
            itemView.findViewById<FontTextView>(R.id.timeTv).text = newTime
            visibility = View.VISIBLE
        } else visibility = View.GONE
        itemView.findViewById<FontTextView>(R.id.timeTv).visibility = visibility
        var startedAt = DateTimeUtils.getTimeAgo(startedAgo, datetime)
        itemView.findViewById<FontTextView>(R.id.startTv).text = startedAt
    }

    private fun setUser(event: GtgEvent) {
        val glideHelper = GlideHelper(context)
        if (event.hasCreatorPhoto()) {
            glideHelper.loadUrlIntoCircle(event.getCreatorPhotoUrl(context), itemView.findViewById<ImageView>(R.id.userIv))
        } else {
            glideHelper.loadDefaultProfilePhoto(itemView.findViewById<ImageView>(R.id.userIv))
        }
        itemView.findViewById<FontTextView>(R.id.nameTv).text = event.creator.name
        // The span is measured from the current clock to event.created, so the same event shows
        // different text on each bind.
        val spanString = timeAgo.getSpanString(Calendar.getInstance().timeInMillis, event.created)
        itemView.findViewById<FontTextView>(R.id.userTimeTv).text = spanString
    }

    /**
     * Flips the flag and moves the counter with it. For example, unsubscribed with 4 becomes
     * subscribed with 5, and a second tap goes back to 4. Nothing here waits for or checks the
     * server result.
     */
    private fun updateAfterSubscribe() {
        mItem!!.subscribed = !mItem!!.subscribed
        if (mItem!!.subscribed) {
            mItem!!.subscribes = mItem!!.subscribes + 1
        } else {
            mItem!!.subscribes = mItem!!.subscribes - 1
        }
        updateSubscribe(mItem!!, true)
    }

    /**
     * The subscribe text is set at once, but only when the session has a user. With animate, the
     * icon scales to 1.2 over 250 ms. After 250 ms it scales back, and the colour and drawable are
     * applied only if the holder still shows the same event. This stops a recycled row from taking
     * another event's state. Without animate, the colour and drawable are applied straight away.
     */
    private fun updateSubscribe(event: GtgEvent, animate: Boolean) {
        val inLightMode = NightModeHelper(context).isInLightMode
        var markOff = if (inLightMode) {
            ContextCompat.getColor(context, R.color.colorAccent)
        } else {
            ContextCompat.getColor(context, R.color.gray_68)
        }
        var markOn = ContextCompat.getColor(context, R.color.green)
        val isMarked = event.subscribed
        var drawable = if (isMarked) {
            R.drawable.ic_bump_green_24dp
        } else {
            R.drawable.ic_bump_gray_24dp
        }
        val color = if (isMarked) {
            markOn
        } else {
            markOff
        }

        val sessionManager = DataManager.getManager(SessionManager::class.java)
        val user = sessionManager.getUser()
        if (user != null) {
            itemView.findViewById<FontTextView>(R.id.subscribeTv).text = event.getTextSubscribes(context, user)
        }
        if (animate) {
            itemView.findViewById<ImageView>(R.id.subscribeIv).animate().scaleX(1.2f)
            itemView.findViewById<ImageView>(R.id.subscribeIv).animate().scaleY(1.2f)
            itemView.findViewById<ImageView>(R.id.subscribeIv).animate().setDuration(250)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                itemView.findViewById<ImageView>(R.id.subscribeIv).animate().scaleX(1.0f)
                itemView.findViewById<ImageView>(R.id.subscribeIv).animate().scaleY(1.0f)
                itemView.findViewById<ImageView>(R.id.subscribeIv).animate().setDuration(250)
                if (mItem !== event) return@postDelayed
                itemView.findViewById<FontTextView>(R.id.subscribeTv).setTextColor(color)
                itemView.findViewById<ImageView>(R.id.subscribeIv).setImageDrawable(ContextCompat.getDrawable(context, drawable))
                itemView.findViewById<ImageView>(R.id.subscribeIv).setColorFilter(getTintColor(inLightMode, isMarked))
            }, 250)
        } else {
            itemView.findViewById<FontTextView>(R.id.subscribeTv).setTextColor(color)
            itemView.findViewById<ImageView>(R.id.subscribeIv).setImageDrawable(ContextCompat.getDrawable(context, drawable))
            itemView.findViewById<ImageView>(R.id.subscribeIv).setColorFilter(getTintColor(inLightMode, isMarked))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.subscribeIv -> {
                val gtgEventsManager = DataManager.getManager(GtgEventsManager::class.java)
                // The request is sent with the event id, and the local state is flipped immediately
                // without waiting for a result.
                gtgEventsManager.subscribePost(mItem!!.getEventId())
                updateAfterSubscribe()
            }
            R.id.subscribeTv -> {
                val sessionManager = DataManager.getManager(SessionManager::class.java)
                val user = sessionManager.getUser()
                // user!! requires a logged-in session. Its Long id is narrowed to Int for the
                // listener.
                listener.onSubscribersClick(user!!.id.toInt(), mItem!!.getEventId())
            }
            R.id.userIv, R.id.nameTv -> {
                listener.onUserClick(mItem!!.creator)
            }
            else -> super.onClick(v)
        }
    }

    /**
     * updateSubscribe runs without animation, so a recycled row shows its subscribe state at once,
     * with no 250 ms delay.
     */
    fun bind(event: GtgEvent) {
        setUser(event)
        setTime(event.isTraining(), event.datetime)
        setMainPhoto(event)
        itemView.findViewById<FontTextView>(R.id.titleTv).text = event.getEventTitle(context)
        itemView.findViewById<FontTextView>(R.id.subtitleTv).text = event.name
        val description = event.description
        itemView.findViewById<FontTextView>(R.id.descriptionTv).visibility = if (description.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        itemView.findViewById<FontTextView>(R.id.descriptionTv).text = description
        itemView.findViewById<FontTextView>(R.id.commentsTv).text = event.comments.toString()

        updateSubscribe(event, false)
        itemView.findViewById<FontTextView>(R.id.commentsTv).text = event.comments.toString()
    }

    /**
     * Callbacks for taps on the avatar or name, and on the subscribe text.
     */
    interface IGtgEventListener {
        fun onUserClick(creator: GtgEventCreator)
        fun onSubscribersClick(userId: Int, postId: Int)
    }
}
