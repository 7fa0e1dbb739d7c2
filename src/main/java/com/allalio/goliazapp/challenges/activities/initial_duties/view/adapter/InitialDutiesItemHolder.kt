/*
 * Binds one duty row onto an ExoVideoFieldView and relays that view's events to the adapter by
 * layout position. bind sets whether a video exists, the label and the input length. It shows
 * either a rep count or a formatted time, and falls back to a placeholder default when no value
 * has been done. On focus gain the current text is saved. On focus loss that text is restored, the
 * default is applied or the new text is sent as a duty. Download start, progress and finish come
 * from the adapter and are forwarded to the field view.
 */
package com.allalio.goliazapp.challenges.activities.initial_duties.view.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.challenges.activities.initial_duties.models.InitialDutiesItem
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import com.allalio.goliazapp.shared.views.ExoVideoFieldView
import com.allalio.goliazapp.shared.views.IExoVideoFieldView
import com.allalio.goliazapp.video.data.VideoManager

class InitialDutiesItemHolder(itemView: View, var listener: IInitialDutiesHolder)
    : RecyclerView.ViewHolder(itemView),
        View.OnFocusChangeListener,
        IExoVideoFieldView
{

    // Text captured when the field gains focus. It is used to restore the field when the input is
    // left empty and to detect unchanged input.
    private var savedValue: String? = null
    // When true, gaining focus clears the field so typing starts from empty. bind sets it from
    // dutyTimeFormat.
    private var resetTextOnBeginWrite: Boolean = false
    private var currentValue: Int = -1
    private var rootView: View = itemView

    init {
        // The holder registers itself as the field listener once. Its callbacks then resolve
        // whichever item is currently bound through layoutPosition.
        itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setExoFieldListener(this)
        itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).updateGoSize()
    }

    private fun setDefaultValues(){
        itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setDefaultValues()
    }

    // Runs on focus loss. Empty text restores savedValue, or the default if nothing was saved.
    // Text equal to savedValue is written back, and any other text is sent. For example, a field
    // showing "12" is cleared on focus by format 1 and then left empty, so "12" is restored and
    // savedValue is set back to null.
    private fun validateValues(){
        val text = itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).text

        if(text != null) {
            if(text.length==0){
                if(savedValue!=null){
                    itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setText(savedValue)
                    savedValue = null
                }else {
                    setDefaultValues()
                }
            }
            else{
                if(text == savedValue){
                    itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setText(savedValue)
                }
                else {
                    // Sends the raw text with this row's position, and the adapter looks up the
                    // item for that position.
                    listener.sendDuty(text.toString(), layoutPosition)
                }
            }
        }
    }

    fun bind(item: InitialDutiesItem, isFocused: Boolean ){
        itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).onFocusChangeListener = this

        // A null file or a file missing on disk both count as having no video.
        itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setHasVideo(item.file?.exists() ?: false)

        currentValue = item.doneValue
        itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setLabelText(item.exo?.baseName?:"")

        item.exo?.let {
            itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).exo = it
            // Rep counts allow three characters, so doneValue 15 shows "15". Timed duties allow
            // five characters, which fits a formatted time such as "00:00".
            if(it.isReps){
                itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setMaxLength(3)
                itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).updateTransformIntoClick(false)
                // A negative doneValue means no value is recorded. In that case the placeholder
                // default is set and then applied.
                if (currentValue >= 0)
                    itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setText(currentValue.toString())
                else {
                    itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).defaultValue = "-"
                    setDefaultValues()
                }
            } else {
                itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setMaxLength(5)
                itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).updateTransformIntoClick(true)
                if (currentValue >= 0)
                    itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setText(
                        DateTimeUtils.getTimeFormatted(currentValue))
                else {
                    itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).defaultValue = "00:00"
                    setDefaultValues()
                }
            }
        }

        // format 1 takes numeric input and clears the field when editing starts
        val inputFormatAsNumbers = item.dutyTimeFormat == 1

        if(inputFormatAsNumbers)
            itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setAsNumericInput(true)
        else
            itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setAsNumericInput(false)

        // Clear-on-focus is enabled only for format 1, the numeric input mode.
        resetTextOnBeginWrite = inputFormatAsNumbers

        // Only the adapter's focusedPosition row requests focus and every other row clears it.
        // This is how the rebind after onItemFocused moves focus to the chosen row.
        if(isFocused)
            itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).requestValueFocus()
        else
            itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).clearFocus()
    }

    // Returns rootView, which starts as the holder's itemView and changes only through
    // setItemView.
    fun getItemView(): View = rootView

    fun setItemView(itemView: View) {
        rootView = itemView
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if(hasFocus){
            // The text is saved before the optional clear, so validateValues can put it back if
            // nothing new is typed.
            savedValue = itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).text.toString()
            if(resetTextOnBeginWrite)
                itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setText("")
        }else {
            // Losing focus either commits the edited value or reverts the field.
            validateValues()
        }
    }

    override fun onGoBtnClick() {
        listener.onGoClick(layoutPosition)
    }

    override fun onItemFocused() {
        listener.onItemFocused(layoutPosition)
    }

    override fun onItemRemoveFocused() {
        // Reports -1, which the adapter treats as no focused row and answers by hiding the
        // keyboard.
        listener.onItemFocused(-1)
    }

    override fun onValueTvClicked() {
        // Marks this row as focused first, then asks the adapter to show the time dialog for it.
        onItemFocused()
        listener.onValueTvClicked(layoutPosition)
    }

    override fun onVideoClick() {
        listener.onVideoClick(layoutPosition)
    }

    fun setProgress(progressPercentage: Int) {
        itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).setProgress(progressPercentage)
    }

    fun startDownloading() {
        itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).startLoading()
    }

    fun stopDownloading(item: InitialDutiesItem) {
        item.exo?.let {
            // Checks whether the video manager now holds an existing file for the exo id. A null
            // entry or a missing file gives false. Nothing happens when the item has no exo.
            val finished = DataManager.getManager(VideoManager::class.java).getValue(it.id)?.exists()?:false
            itemView.findViewById<ExoVideoFieldView>(R.id.exoFieldView).finishLoading(finished)
        }
    }

}
