/*
 * Renders one workload activity row and reports taps on it to its delegate. bind switches between
 * a done look and a pending look from isDone. The done look shows the done value, a green check
 * and, when set, the three-moons mark. The pending look shows the coach note, the instruction and
 * a gray arrow, with an empty value. Most views get their visibility set both ways on each bind
 * because holders are reused for other items. The context is used only to tint the disclosure
 * icon, so a null context skips the tint.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.workload.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.pt.trainingplans.workload.workload.models.WorkloadItem
import com.allalio.goliazapp.shared.helpers.StringHelper
import com.allalio.goliazapp.shared.views.FontTextView

class WorkloadViewHolder(context: Context?, view: View, delegate: IWorkloadViewHolder) : BaseAdapter.ViewHolder<WorkloadItem>(view) {
    var context: Context?
    var delegate: IWorkloadViewHolder

    init {
        this.context = context
        this.delegate = delegate
    }

    fun bind(item: WorkloadItem) {
        view.findViewById<FontTextView>(R.id.nameTv).text = item.name

        val isDone = item.isDone
        var threeMoonsVisibility = View.INVISIBLE
        // isDone is compared with true and with false, so a null isDone matches neither. It hides
        // the mark, the note and the instruction, and falls to the pending look below.
        if (isDone == true && item.isThreeMoons == true) {
            threeMoonsVisibility = View.VISIBLE
        }
        view.findViewById<ImageView>(R.id.threeMoonsIv).visibility = threeMoonsVisibility

        var botViewVisibility = View.GONE
        val coachNote = item.coachNote
        // The note shows only for pending items with a non-empty note. It is parsed from HTML,
        // trailing whitespace is trimmed, and LinkMovementMethod makes its links tappable.
        if (isDone == false && coachNote != null && coachNote.length > 0) {
            view.findViewById<FontTextView>(R.id.noteTv).text = StringHelper.trimTrailingWhitespace(StringHelper.getStringFromHtml(coachNote))
            view.findViewById<FontTextView>(R.id.noteTv).setMovementMethod(LinkMovementMethod.getInstance())
            botViewVisibility = View.VISIBLE
        }
        view.findViewById<ConstraintLayout>(R.id.botView).visibility = botViewVisibility


        var instructionTvVisibility = View.GONE
        val instruction = item.instruction
        // Unlike the note, only null hides the instruction; an empty string still shows the view.
        if (isDone == false && instruction != null) {
            view.findViewById<FontTextView>(R.id.instructionTv).text = StringHelper.trimTrailingWhitespace(StringHelper.getStringFromHtml(instruction))
            instructionTvVisibility = View.VISIBLE
        }
        view.findViewById<FontTextView>(R.id.instructionTv).visibility = instructionTvVisibility

        var pbIvVisibility = View.INVISIBLE
        val isPb = item.isPb
        val pbIconDrawable = item.pbIcon
        // A pbIcon of -1 means there is no icon, so the view stays invisible even when isPb is
        // true.
        if (isPb == true && pbIconDrawable != -1) {
            view.findViewById<ImageView>(R.id.pbIv).setImageResource(pbIconDrawable)
            pbIvVisibility = View.VISIBLE
        }
        view.findViewById<ImageView>(R.id.pbIv).visibility = pbIvVisibility

        val activityImg = item.activityImage
        // An image is set only for a positive resource id; otherwise the view keeps the image it
        // already had.
        if (activityImg != null && activityImg > 0) {
            view.findViewById<ImageView>(R.id.activityIv).setImageResource(activityImg)
        }

        if (isDone == true) {
            val doneValue = item.doneValue
            view.findViewById<FontTextView>(R.id.valueTv).text = doneValue
            view.findViewById<ImageView>(R.id.disclosureIv).setImageResource(R.drawable.ic_done_6dp)
            context?.let {view.findViewById<ImageView>(R.id.disclosureIv).setColorFilter(it.getColor(R.color.green))}
        } else {
            view.findViewById<FontTextView>(R.id.valueTv).text = ""
            view.findViewById<ImageView>(R.id.disclosureIv).setImageResource(R.drawable.ic_keyboard_arrow_right_gray_36dp)
            context?.let {view.findViewById<ImageView>(R.id.disclosureIv).setColorFilter(it.getColor(R.color.lightgray))}
        }

        // The position is read when the tap happens, not at bind time, so it matches the row's
        // current place in the adapter.
        view.findViewById<View>(R.id.clickView).setOnClickListener { delegate.onItemClick(bindingAdapterPosition) }
    }
}
