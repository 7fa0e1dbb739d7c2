/*
 * Shows one group as a card with its name, its description and either its photo or a default
 * background. A join request is passed to the hosting context. The group and its list position
 * travel in the arguments bundle built by newInstance and are read back in onCreate. The host must
 * implement IGtgItemListener, or attaching fails. Tapping the card or the join button highlights
 * the card and hands the group id and position to the host.
 */
package com.allalio.goliazapp.gtg.joinGtg.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.models.Gtg
import com.allalio.goliazapp.shared.views.FontTextView

class GtgItemFragment : Fragment() {

    /**
     * Stays -1 when the fragment is created without arguments.
     */
    private var position: Int = -1
    /**
     * Set only from the arguments in onCreate, and onViewCreated reads it, so the fragment is
     * meant to be built through newInstance.
     */
    private lateinit var gtg: Gtg

    lateinit var listener: IGtgItemListener

    companion object {
        private const val ARG_GTG = "ARG_GTG"
        private const val ARG_POSITION = "ARG_POSITION"
        /**
         * Exposed to Java callers as a plain static field.
         */
        @JvmField
        val LAYOUT: Int = R.layout.join_gtg_item_fragment

        fun newInstance(gtg: Gtg, position: Int): GtgItemFragment {
            val bundle = Bundle()
            bundle.putParcelable(ARG_GTG, gtg)
            bundle.putInt(ARG_POSITION, position)
            val fragment = GtgItemFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching fails with ClassCastException when the host does not implement the callback,
        // because join taps are reported only to the host.
        listener = if (context is IGtgItemListener) {
            context
        } else {
            throw ClassCastException("$context must implement IGtgItemListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            gtg = arguments!!.getParcelable(ARG_GTG)!!
            position = arguments!!.getInt(ARG_POSITION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LAYOUT , container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FontTextView>(R.id.titleTv).text = gtg.name
        requireView().findViewById<FontTextView>(R.id.descriptionTv).text = gtg.description

        // Without a photo, the default drawable is set as the view's background and is not loaded
        // as the image content.
        if (gtg.hasPhoto()) {
            val url = gtg.firstPhoto.getUrl(context)
            val request = Glide.with(context).load(url)
            request.into(requireView().findViewById<ImageView>(R.id.iV))
        } else {
            requireView().findViewById<ImageView>(R.id.iV).background = context?.let {
                ContextCompat.getDrawable(it, R.drawable.bg_gobeyond)
            }
        }

        // The card and the join button both start the same subscribe path.
        requireView().findViewById<CardView>(R.id.cardV).setOnClickListener {
            this.subscribeGtg()
        }

        requireView().findViewById<FontTextView>(R.id.joinBtn).setOnClickListener {
            this.subscribeGtg()
        }
    }

    private fun subscribeGtg() {

        // The card is highlighted first, and then the host receives the group id and list
        // position.
        this.setSelectedState(true)
        listener.onSubscribeGtg(gtg.gtgId, position)
    }
    fun setSelectedState(isSubscribing: Boolean) {
        // Does nothing while the fragment has no view; false restores a transparent background.
        val card = view?.findViewById<CardView>(R.id.cardV) ?: return
        if (isSubscribing) {
            card.setBackgroundResource(R.drawable.drawable_onboarding_gtg_selector)
        } else {
            card.setBackgroundResource(android.R.color.transparent)
        }
    }

    interface IGtgItemListener {
        fun onSubscribeGtg(gtgId: Long, position: Int)
    }
}
