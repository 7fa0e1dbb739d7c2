/*
 * Builds the data, dialogs and workouts used by the challenge screens. The instance methods turn a
 * challenge day's audio or WOD duties into flat DayDetailsItem lists of header and exercise rows.
 * For each exercise they look it up in ExoManager, register its video with VideoManager, then read
 * the video back. The companion picks, from a challenge and its cached ChallengeStatus, which
 * dialog to show or where to navigate; it also assembles Workout objects from WOD or ticket duties
 * and shows the dialogs and the email chooser. When a cached status with the same id exists, its
 * fields take precedence over the Challenge's own.
 */
package com.allalio.goliazapp.challenges.helpers

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.activities.workout.models.WorkoutExo
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay
import com.allalio.goliazapp.session.data.manager.SessionManager
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.utils.AllalioDialogs
import com.allalio.goliazapp.training.data.ChallengeStatusManager
import com.allalio.goliazapp.training.models.ChallengeStatus
import com.allalio.goliazapp.training.view.TrainingFragmentView
import com.allalio.goliazapp.video.data.VideoManager
import com.allalio.goliazapp.video.model.VideoFile

/**
 * The nullable context is only used to read strings. When it is null, header titles become null or
 * contain the word null inside round labels, and the single-round workout header is not added.
 */
class ChallengeHelper(var context: Context?) : IChallengeDay {
    /**
     * Header rows pass no exercise and no video, with true in the second slot; exercise rows fill
     * the first slot with the exercise and pass false there.
     */
    override fun getHeaderDetailItem(title: String, round: Int) = DayDetailsItem(null, true, round, title, null)

    /**
     * Adds an exercises header whenever the audio has an exos list, even if none of its entries
     * resolves. It then adds one row for each entry whose id is non-null and found in ExoManager;
     * all rows use round 1. A null audio or a null exos list gives an empty list.
     */
    override fun getDayDetailsItemsFromAudios(audio: ChallengeDay.Audio?): ArrayList<DayDetailsItem> {
        val list = ArrayList<DayDetailsItem>()
        var video : VideoFile? = null
        val exos = audio?.exos
        if (exos != null) {
            list.add(DayDetailsItem(null, true, 1, context?.getString(R.string.drawer_item_exercises), null))
            val exoManager = DataManager.getManager(ExoManager::class.java)
            val videoManager = DataManager.getManager(VideoManager::class.java)
            for(exo in exos) {
                val exoId = exo.exo?.toLong()
                if (exoId != null) {
                    val currentExo = exoManager.getValue(exoId)
                    if (currentExo != null) {
                        // The video is registered under the exercise's own id and then read back
                        // by the duty's id, so the row's video depends on that registration.
                        videoManager.addVideo(currentExo.id.toInt(), currentExo.video)
                        video = videoManager.getValue(exoId)
                        list.add(DayDetailsItem(currentExo , false, 1, currentExo.baseName, video))
                    }
                }
            }
        }
        return list
    }

    /**
     * Walks the duties in order and inserts a round header whenever the running counter differs
     * from the duty's round, then advances the counter by one. Example: rounds 1,1,2,2 give no
     * header before the first two rows, a "Round 2" header (round field 1) before the third, and a
     * counter of 2. After the loop a "Round 1" header is prepended. Duties whose exercise is
     * unknown are skipped and do not move the counter.
     */
    override fun getDayDetailsItemsFromWodX(wodx: ArrayList<ChallengeDay.WodX>?): ArrayList<DayDetailsItem> {
        val list = ArrayList<DayDetailsItem>()
        var count = 1
        val exoManager = DataManager.getManager(ExoManager::class.java)
        val videoManager = DataManager.getManager(VideoManager::class.java)
        var video : VideoFile? = null

        wodx?.forEach { duty ->
            exoManager.getValue(duty.exo.toLong())?.let { exo ->
                val tmpExo = Exercise(exo, exo.typeExo, duty.value)
                val round = duty.round

                if (count != round) {
                    list.add(getHeaderDetailItem("${context?.getString(R.string.round)} $round", count))
                    count++
                }
                videoManager.addVideo(exo.id.toInt(), exo.video)
                // The trailing let returns its input unchanged, so video is simply the looked-up
                // value, null when nothing is registered for that id.
                video = videoManager.getValue(duty.exo.toLong())?.let { it }
                list.add(DayDetailsItem(tmpExo,false, round, tmpExo.name, video))
            }
        }

        // The first header is inserted last: a plain workout title for a single round, "round 1" otherwise
        if (count == 1 && list.size > 0) {
            // Only reached when no round change occurred; with a null context no header is added
            // at all.
            context?.getString(R.string.workout)?.let { title ->
                list.add(0, getHeaderDetailItem(title, count))
            }
        } else if (count > 1 && list.size > 0) {
            // Multi-round lists get their round-1 header here because the loop only adds headers
            // on a change; its round field carries the final counter value.
            list.add(0, getHeaderDetailItem("${context?.getString(R.string.round)} 1", count))
        }
        return list
    }

    companion object : IChallengeHelperCompanion {
        /**
         * Decision order: a closed challenge always wins. An unsubscribed user who can subscribe
         * gets the subscribe dialog. One who cannot gets the not-available message if they hold a
         * subscription or have past-due initial duties; otherwise they get the subscription
         * prompt, whose yes opens the subscription screen through listener. A subscribed user gets
         * the unsubscribe dialog, and challengeListener handles yes on both subscribe and
         * unsubscribe.
         */
        override fun subscribeChallenge(challenge: Challenge, context: Context, title: String, challengeListener: DialogInterface.OnClickListener?, listener: IChallengesHelper?) {
            val challengeFound = getChallengeFromChallengeStatus(challenge.id)
            val isSubscribed = challengeFound?.is_subscribed ?: challenge.is_subscribed()
            val canSubscribe = challengeFound?.can_subscribe ?: challenge.canSubscribe()
            val isClosed = challengeFound?.is_close ?: challenge.isClosed
            // The name falls back from the status to the challenge to an empty string, and the
            // dialogs use title when the name is empty.
            val challengeName = challengeFound?.name ?: challenge.getName() ?: ""
            // Closing by date applies only when the Challenge has an end date; a cached status
            // then supplies date_end_m in its place. A status end date is therefore ignored when
            // challenge.end is null.
            var challengeClosed = challenge.end?.let { isChallengeClosedByDate(it) } ?: false
            if (challenge.end != null) {
                challengeFound?.let {
                    challengeClosed = isChallengeClosedByDate(it.date_end_m)
                }
            }

            if (isClosed || challengeClosed) {
                showClosedChallengeDialog(context, challengeName.ifEmpty { title })
            } else {
                if (!isSubscribed) {
                    if (canSubscribe) {
                        showChallengeDialog(context, challengeListener , isSubscribed)
                    } else if (DataManager.getManager(SessionManager::class.java).hasSub() || challengeFound?.has_initial_duties_past_due == true) {
                        showNoAvailableDialog(context, challengeName.ifEmpty { title })
                    } else {
                        showSubscriptionDialog(context, DialogInterface.OnClickListener { _, _ -> listener?.showSubscriptionScreen() })
                    }
                } else {
                    showChallengeDialog(context, challengeListener, isSubscribed)
                }
            }
        }

        /**
         * Makes the same decision from a ChallengeStatus alone and renders it through the view.
         * Subscription state is not consulted here: any challenge that is open and subscribable is
         * opened at its home with id.
         */
        override fun subscribeOnChallengeStatus(value: ChallengeStatus, hasSubscription: Boolean, id: Int, challengeRouter: ChallengeRouter, view: TrainingFragmentView) {
            if (value.is_close || isChallengeClosedByDate(value.date_end_m)) {
                view.showClosedChallengeDialog(value.name)
            } else {
                if (!value.can_subscribe) {
                    if (hasSubscription || value.has_initial_duties_past_due) {
                        view.showNoAvailableDialog(value.name)
                    } else {
                        view.showChallengeNoSubscription()
                    }
                } else {
                    challengeRouter.navigateToChallengeHome(id)
                }
            }
        }

        /**
         * Returns null when the day has no duties or no wodx list. Otherwise it always returns a
         * Workout, which stays empty if no exercise resolves.
         */
        override fun getWodXWorkout(challenge: Challenge, day: ChallengeDay): Workout? {
            day.duties?.let { duties ->
                duties.wodx?.let { wodxs ->
                    val list = ArrayList<WorkoutExo>(wodxs.size)

                    val exoManager = DataManager.getManager(ExoManager::class.java)
                    // index is the duty's position in wodx, so skipped duties leave gaps in the
                    // indices of the added entries.
                    wodxs.forEachIndexed { index, duty ->
                        val value = duty.exo
                        val round = duty.round
                        val pace = duty.value
                        exoManager.getValue(duty.exo.toLong())?.let { exo ->
                            val tmpExo = Exercise(value, exo.baseName, exo.exo_category, exo.typeExo)
                            tmpExo.activity_media = exo.activity_media
                            list.add(WorkoutExo(tmpExo, round, index, pace, 0, false))
                        }
                    }

                    // Example: challenge name "Plank", date label "Day 3" and day name "Core" give
                    // "Plank CHALLENGE\nDay 3 Core".
                    val title = "${challenge.getName()} CHALLENGE\n${day.date_label} ${day.name}"
                    val workout = Workout(title, list)
                    // Both ids are narrowed with toInt, which wraps values outside the Int range.
                    workout.challengeId = challenge.id.toInt()
                    workout.dayId = day.id.toInt()
                    workout.isChallenge = true

                    return workout
                }
            }
            return null
        }

        /**
         * Each ticket becomes a round-0 entry indexed by its position, with challenge_exo_value as
         * its value; tickets whose exercise is not in ExoManager are skipped. The capacity is only
         * a starting size and the list grows as needed.
         */
        override fun getTicketWorkout(day: ChallengeDay, tickets: ArrayList<ChallengeDay.Ticket>): Workout {
            val exos = ArrayList<WorkoutExo>(maxOf(tickets.size - 1, 0))
            val exoManager = DataManager.getManager(ExoManager::class.java)
            tickets.forEachIndexed { index, ticket ->
                exoManager.getValue(ticket.exo.toLong())?.let {
                    val workoutExo = WorkoutExo(it, 0, index, ticket.challenge_exo_value, 0, false)
                    exos.add(workoutExo)
                }
            }
            return Workout(day.name.toString(), exos)
        }

        /**
         * Returns the first ticket flagged is_ticket_exo, configured by the day's ticket type, or
         * null when no ticket is flagged. An entry is built for every ticket before its flag is
         * checked, but only the flagged one is returned.
         */
        override fun getTicketExo(day: ChallengeDay, tickets: ArrayList<ChallengeDay.Ticket>): WorkoutExo? {
            val exoManager = DataManager.getManager(ExoManager::class.java)
            tickets.forEachIndexed { index, ticket ->
                val workoutExo = WorkoutExo(exoManager.getValue(ticket.exo.toLong()), 0, index, ticket.challenge_exo_value, 0, false)
                if (ticket.is_ticket_exo) {
                    if (day.ticket_wod_type == ChallengeDay.TYPE_TICKET_HOLD) {
                        // Hold-type days use the timed type and take the user's stored value
                        // directly as the entry value.
                        workoutExo.exo.typeExo = Exercise.TYPE_EXO_TIME_LIMIT_SPECIAL
                        day.user_value?.let { user ->
                            user.value?.let { value -> workoutExo.value = value }
                        }
                    } else {
                        // Other ticket days count reps: the user's value becomes the pace and
                        // ticketExoValue becomes the target. Without user_value, the entry keeps
                        // challenge_exo_value.
                        workoutExo.exo.typeExo = Exercise.TYPE_EXO_REPS
                        day.user_value?.let { user ->
                            user.value?.let { value -> workoutExo.setWorkoutExoPace(value) }
                            user.ticketExoValue?.let { value -> workoutExo.value = value }

                        }
                    }
                    return workoutExo
                }
            }
            return null
        }

        /**
         * True whenever the list exists, even if it is empty; hasTicket applies the same rule to
         * tickets and also accepts a null day.
         */
        override fun hasWodX(day: ChallengeDay) = day.duties?.wodx != null

        override fun hasTicket(day: ChallengeDay?) = day?.duties?.ticket != null

        /**
         * Only the yes button receives a listener.
         */
        override fun showSubscriptionDialog(context: Context, listener: DialogInterface.OnClickListener?) {
            val title = context.resources.getString(R.string.subscribe)
            val message = context.resources.getString(R.string.message_no_active_subscription_challenge)

            AllalioDialogs.Builder(context)
                    .title(title)
                    .message(message)
                    .positiveText(R.string.yes)
                    .positiveClickListener(listener)
                    .negativeText(R.string.no)
                    .build()
                    .show()
        }

        override fun showNoAvailableDialog(context: Context, itemTitle: String) {
            AllalioDialogs.Builder(context)
                    .title(R.string.attention)
                    .message(context.getString(R.string.challenge_not_available, itemTitle))
                    .positiveText(R.string.ok_uppercase)
                    .build()
                    .show()
        }

        /**
         * Scans every cached status linearly and returns the first with a matching id, or null
         * when none matches or the cache is empty.
         */
        override fun getChallengeFromChallengeStatus(id: Long): ChallengeStatus? {
            val manager = DataManager.getManager(ChallengeStatusManager::class.java)
            val itValues = manager.values.iterator()
            while (itValues.hasNext()) {
                val value = itValues.next()
                if (value.id == id) {
                    return value
                }
            }
            return null
        }

        /**
         * isSubscribed selects the unsubscribe wording for both the title and the message. The
         * same listener handles yes in either case, so the caller's listener decides what
         * confirming does.
         */
        override fun showChallengeDialog(context: Context, listener: DialogInterface.OnClickListener?, isSubscribed: Boolean) {
            val message =
                    if (isSubscribed) context.resources.getString(R.string.challenges_dialog_message_unsub)
                    else context.resources.getString(R.string.challenges_dialog_message_sub)

            val title =
                    if (isSubscribed) context.resources.getString(R.string.challenges_dialog_title_unsub)
                    else context.resources.getString(R.string.challenges_dialog_title_sub)

            AllalioDialogs.Builder(context)
                    .title(title)
                    .message(message)
                    .positiveText(R.string.yes)
                    .positiveClickListener(listener)
                    .negativeText(R.string.no)
                    .build()
                    .show()
        }

        override fun showClosedChallengeDialog(context: Context, name: String) {
            // The challenge name fills the format slot of the warning string.
            val message = String.format(context.getString(R.string.challenge_warning_message), name)

            DialogsHelper.showSimpleMessage(context, context.getString(R.string.attention), message, context.getString(R.string.ok_uppercase))
        }

        /**
         * Opens a chooser for composing a report email, with a fixed recipient and a subject and
         * body read from resources.
         */
        override fun showWrongReportEmail(context: Context) {
            val subject = context.getString(R.string.wrong_report_email_subject)
            val recipients = arrayOf("support@mail.example")
            val body = context.getString(R.string.wrong_report_email_body)
            // The mailto selector limits which apps can resolve the intent to those handling
            // mailto URIs, while the recipients, subject and body travel as extras on the outer
            // intent.
            val selectorIntent = Intent(Intent.ACTION_SENDTO)
            selectorIntent.data = Uri.parse("mailto:")
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.selector = selectorIntent
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, body)

            context.startActivity(Intent.createChooser(emailIntent, subject))
        }

        /**
         * Dates are epoch milliseconds; a date equal to the current time still counts as open.
         */
        override fun isChallengeClosedByDate(challengeDate: Long) = challengeDate < System.currentTimeMillis()
    }
}
