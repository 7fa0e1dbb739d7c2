/*
 * Shows one pager page for a Gtg: its name, its description, and either its first photo or a
 * fallback background, with a highlighted card while selected. newInstance packs the item, its
 * position and the pager's selected position into arguments, and onCreate unpacks them before
 * onViewCreated binds the views. Tapping the image toggles the local selection, repaints the card
 * and reports to the listener. setListener must run before that tap, because reading an unset
 * lateinit listener throws.
 */
package com.allalio.goliazapp.onboarding.gtg.view.adapter

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.models.Gtg
import kotlinx.android.synthetic.main.onboarding_gtg_item_fragment.*

class OnboardingGtgItemFragment : Fragment() {
    private lateinit var gtg: Gtg
    var position = 0
    // A value of -1 means no page is selected. The card is highlighted only when this equals
    // position.
    private var selectedPosition = -1
    private lateinit var listener: IOnboardingGtgFragmentListener

    fun isSelected(): Boolean {
        return selectedPosition == position
    }

    fun setListener(listener: IOnboardingGtgFragmentListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            gtg = it.getParcelable(ARG_GTG)!!
            position = it.getInt(ARG_POSITION)
            selectedPosition = it.getInt(ARG_SELECTED)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(LAYOUT, container, false)
    }

    companion object {
        const val LAYOUT = R.layout.onboarding_gtg_item_fragment
        private const val ARG_GTG = "ARG_GTG"
        private const val ARG_POSITION = "ARG_POSITION"
        private const val ARG_SELECTED = "ARG_SELECTED"
        /**
         * Arguments are used instead of constructor parameters because the fragment framework
         * creates fragments through the no-arg constructor.
         */
        fun newInstance(
            gtg: Gtg,
            position: Int,
            selectedPosition: Int
        ): OnboardingGtgItemFragment {
            val args = Bundle()
            args.putParcelable(ARG_GTG, gtg)
            args.putInt(ARG_POSITION, position)
            args.putInt(ARG_SELECTED, selectedPosition)
            val fragment = OnboardingGtgItemFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleTv.text = gtg.name
        descriptionTv.text = gtg.description
        if (gtg.hasPhoto()) {
            // The photo URL is resolved against the context, and Glide loads the image into iV on
            // the activity's lifecycle.
            val urlBackground = gtg.firstPhoto.getUrl(context)
            Glide.with(requireActivity()).load(urlBackground).into(iV)
        } else {
            val drawable: Drawable? = context?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.bg_gobeyond
                )
            }
            // The fallback drawable is set as the view background, not as its image content.
            iV.background = drawable
        }
        setSelectedState()
        iV.setOnClickListener {
            selectState()
            setSelectedState()
            // The first argument is the toggled local value, so it is -1 after deselecting and
            // position otherwise.
            listener.onItemSelect(selectedPosition, position)
        }
    }

    private fun selectState() {
        // This toggles the selection. For position 1, a value of -1 becomes 1, and a second tap
        // turns it back to -1.
        selectedPosition = if (isSelected()) -1 else position
    }

    fun setSelectedState() {
        val isSelected = position == selectedPosition
        if (isSelected) {
            cardV.setBackgroundResource(R.drawable.drawable_onboarding_gtg_selector)
        } else {
            // Resource id 0 removes the highlight background.
            cardV.setBackgroundResource(0)
        }
    }

    interface IOnboardingGtgFragmentListener {
        fun onItemSelect(prevPosition: Int, nextPosition: Int)
    }
}
