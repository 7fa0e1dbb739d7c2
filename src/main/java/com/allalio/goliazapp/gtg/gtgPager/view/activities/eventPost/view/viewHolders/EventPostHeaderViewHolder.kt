/*
 * Draws the header row of an event post: creator, times, optional photo, title, description,
 * comment count and subscribe state. The holder is its own click listener for the subscribe icon,
 * the subscribe text, the avatar and the name, and a separate listener opens the photo in a zoom
 * view. A subscribe tap first calls GtgEventsManager, then flips the held event's flag and count
 * and redraws with an animation. init assigns both TimeSpan formatters, and bindItem relies on
 * them.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.viewHolders

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.CommentItem
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent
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

class EventPostHeaderViewHolder(view: View, var context: Context, val event: GtgEvent, val routerHelper: RouterHelper): BaseAdapter.ViewHolder<CommentItem>(view), View.OnClickListener {

    /**
     * Assigned at the end of init. setUser uses timeAgo for the creator line, and setTime uses
     * startedAgo for the start text.
     */
    private var timeAgo: TimeSpan
    private var startedAgo: TimeSpan

    /**
     * The photo container is hidden entirely when the event has no photo. When a photo exists, the
     * view is sized from its stored width and height before Glide loads into it.
     */
    private fun setMainPhoto(event: GtgEvent) {

        val visibility: Int

        if (event.hasEventPhoto()){

            visibility = View.VISIBLE

            val photo = event.photo
            val url = photo?.getUrlForFeed(context)

            if (photo != null) {
                // The photo's width and height must both be non-null here.
                getView().findViewById<DynamicImageView>(R.id.photoIv).setPreSize(photo.width!!, photo.height!!)
            }

            // The feed-size URL is shown here. DiskCacheStrategy.RESOURCE tells Glide to keep the
            // decoded result in its disk cache.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(getView().findViewById<DynamicImageView>(R.id.photoIv))

        } else {
            visibility = View.GONE
        }

        getView().findViewById<LinearLayout>(R.id.photoContainer).visibility = visibility

    }

    /**
     * The absolute start time is shown only for training events, but the relative start text below
     * is filled for every event.
     */
    private fun setTime(training: Boolean, datetime: Long) {

        val visibility: Int

        if (training){

            visibility = View.VISIBLE

            // From API 24 the first configured locale is used, and older devices read the single
            // locale field. The pattern gives a short month name and an hour without a leading
            // zero, on a 24-hour clock.
            val formatter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                SimpleDateFormat("MMM d, yyyy, H:mm", context.resources.configuration.getLocales()[0])
            else
                SimpleDateFormat("MMM d, yyyy, H:mm", context.resources.configuration.locale)
            val startTime = formatter.format(Date(datetime))

            getView().findViewById<FontTextView>(R.id.timeTv).text = startTime

        } else {
            visibility = View.GONE
        }

        getView().findViewById<FontTextView>(R.id.timeTv).visibility = visibility

        // startTv is updated even when timeTv is hidden.
        val startedTime = DateTimeUtils.getTimeAgo(startedAgo, datetime)
        getView().findViewById<FontTextView>(R.id.startTv).text = startedTime

    }

    /**
     * Falls back to the default profile image when the creator has no photo.
     */
    private fun setUser(event: GtgEvent) {

        val helper = GlideHelper(context)

        if (event.hasCreatorPhoto()) {
            val photoUrl = event.getCreatorPhotoUrl(context)
            helper.loadUrlIntoCircle(photoUrl, getView().findViewById(R.id.userIv))
        } else {
            helper.loadDefaultProfilePhoto(getView().findViewById(R.id.userIv))
        }

        getView().findViewById<FontTextView>(R.id.nameTv).text = event.creator.name
        // The creation age is measured against the current clock at bind time, so it only changes
        // when the row is bound again.
        getView().findViewById<FontTextView>(R.id.userTimeTv).text = timeAgo.getSpanString(Calendar.getInstance().timeInMillis, event.created)

    }

    /**
     * Flips the flag, then moves the count by one in the same direction. For example, false with 4
     * subscribes becomes true with 5.
     */
    private fun updateAfterSubscribe() {

        event.subscribed = !event.subscribed

        if (event.subscribed) {
            event.subscribes = event.subscribes + 1
        } else {
            event.subscribes = event.subscribes - 1
        }

        // Animates here because the state changes in response to a tap.
        updateSubscribe(event, true)

    }

    /**
     * Subscribed always means green. Unsubscribed uses the accent color in light mode and gray_68
     * otherwise.
     */
    private fun updateSubscribe(event: GtgEvent, animate: Boolean) {

        val resColor: Int

        resColor = if (NightModeHelper(context).isInLightMode()) {
            ContextCompat.getColor(context, R.color.colorAccent)
        } else {
            ContextCompat.getColor(context, R.color.gray_68)
        }

        val colorGreen = ContextCompat.getColor(context, R.color.green)
        val subscribed = event.subscribed
        val resID = if (subscribed) R.drawable.ic_bump_green_24dp else R.drawable.ic_bump_gray_24dp
        val color = if (subscribed) colorGreen else resColor

        val user = DataManager.getManager(SessionManager::class.java).user

        // With no session user, the subscribe text is left as it was and only the color and icon
        // change.
        if (user != null) {
            getView().findViewById<FontTextView>(R.id.subscribeTv).text = event.getTextSubscribes(context, user)
        }

        // View.animate() returns the view's single animator, so these calls configure one scale-up
        // to 1.2 over 250 ms. After 250 ms the view scales back, and the color and icon swap at
        // the peak.
        if (animate) {
            getView().findViewById<ImageView>(R.id.subscribeIv).animate().scaleX(1.2f)
            getView().findViewById<ImageView>(R.id.subscribeIv).animate().scaleY(1.2f)
            getView().findViewById<ImageView>(R.id.subscribeIv).animate().setDuration(250)
            Handler(Looper.getMainLooper()).postDelayed({
                getView().findViewById<ImageView>(R.id.subscribeIv).animate().scaleX(1f)
                getView().findViewById<ImageView>(R.id.subscribeIv).animate().scaleY(1f)
                getView().findViewById<ImageView>(R.id.subscribeIv).animate().setDuration(250)
                getView().findViewById<FontTextView>(R.id.subscribeTv).setTextColor(color)
                getView().findViewById<ImageView>(R.id.subscribeIv).setImageDrawable(ContextCompat.getDrawable(context, resID))
            }, 250)
        } else {
            getView().findViewById<FontTextView>(R.id.subscribeTv).setTextColor(color)
            getView().findViewById<ImageView>(R.id.subscribeIv).setImageDrawable(ContextCompat.getDrawable(context, resID))
        }

    }

    /**
     * Fills the row top to bottom. The subscribe state is drawn without animation so a bound row
     * shows its final state at once.
     */
    fun bindItem(event: GtgEvent){
        setUser(event)
        setTime(event.isTraining(), event.datetime)
        setMainPhoto(event)
        getView().findViewById<FontTextView>(R.id.titleTv).text = event.getEventTitle(context)
        getView().findViewById<FontTextView>(R.id.subtitleTv).text = event.name
        // An empty description hides its view so it takes no space.
        if (event.description.length > 0){

            getView().findViewById<FontTextView>(R.id.descriptionTv).visibility = View.VISIBLE
        } else {
            getView().findViewById<FontTextView>(R.id.descriptionTv).visibility = View.GONE

        }
        getView().findViewById<FontTextView>(R.id.descriptionTv).text = event.description
        getView().findViewById<FontTextView>(R.id.commentsTv).text = event.comments.toString()
        updateSubscribe(event, false)
        getView().findViewById<FontTextView>(R.id.commentsTv).text = event.comments.toString()
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        // Taps on the whole row are also routed here, and ids not listed below do nothing past
        // super.onClick.
        when (v?.id){
            R.id.subscribeIv -> {

                // The holder's event is the manager's stored copy (the presenter reads it by id),
                // so updateAfterSubscribe's one toggle changes both; toggling here as well undid it.
                val gtgEventsManager = DataManager.getManager(GtgEventsManager::class.java)
                gtgEventsManager.subscribePost(event.getEventId())
                // getValue must find the event for its id, or the assertion below throws.
                val gtgEvent = gtgEventsManager.getValue(event.id)

                gtgEventsManager.updateEvent(gtgEvent!!)

                updateAfterSubscribe()

            }
            R.id.subscribeTv -> {

                val user = DataManager.getManager(SessionManager::class.java).user
                // The session user's id is narrowed to Int for the likes screen.
                RouterHelper(context).navigateToLikes(user.id.toInt(), event.getEventId(), false, true)

            }
            // The avatar and the name share one handler, and admin creators open no profile.
            R.id.userIv, R.id.nameTv -> {


                if (!event.creator.is_admin){
                    val user = DataManager.getManager(SessionManager::class.java).user
                    routerHelper.handleProfileNavigation(user.id, event.creator.id)
                }

            }
        }
    }


    /**
     * Runs once per holder. The photo listener opens the full-size URL, not the feed-size one
     * shown in the row.
     */
    init {
        view.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.subscribeIv).setOnClickListener(this)
        view.findViewById<FontTextView>(R.id.subscribeTv).setOnClickListener(this)
        view.findViewById<FontTextView>(R.id.nameTv).setOnClickListener(this)
        view.findViewById<DynamicImageView>(R.id.photoIv).setOnClickListener {
            routerHelper.navigateToPinchAndZoom(event.photo?.getUrl(context))
        }
        view.findViewById<ImageView>(R.id.userIv).setOnClickListener(this)
        // Both formatters must be set before the first bindItem, and listeners only fire after
        // construction.
        timeAgo = DateTimeCommon.getTimeAgo(context)
        startedAgo = DateTimeCommon.getStartedAgo(context)
    }

}
