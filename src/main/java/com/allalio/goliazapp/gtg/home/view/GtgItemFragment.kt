/*
 * Shows one group as a pager page. newInstance stores the group and its pager position in the
 * arguments bundle, onCreate reads them back, and onViewCreated fills in the title, the
 * description and a fixed support image. A tap on the card or on the join button reports the group
 * ID and position to the hosting context through IGtgItemListener.
 */
package com.allalio.goliazapp.gtg.home.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.models.Gtg
import com.allalio.goliazapp.shared.views.FontTextView

class GtgItemFragment : Fragment() {
    private var gtg: Gtg? = null
    private var position = -1
    lateinit var listener: IGtgItemListener

    /**
     * The host context must implement IGtgItemListener, or attaching throws ClassCastException, so
     * this fragment only works inside an activity that handles joins.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IGtgItemListener) {
            listener = context as IGtgItemListener
        } else {
            throw ClassCastException(context.toString() + " must implement IGtgItemListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, gtg stays null and position stays -1.
        if (arguments != null) {
            gtg = requireArguments().getParcelable(ARG_GTG)
            position = requireArguments().getInt(ARG_POSITION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.join_gtg_item_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleTv = requireView().findViewById<FontTextView>(R.id.titleTv)
        // gtg must be non-null here, so the fragment has to be built through newInstance with a
        // group; a null group throws when the view is created.
        titleTv.text = gtg!!.name
        val descriptionTv = requireView().findViewById<FontTextView>(R.id.descriptionTv)
        descriptionTv.text = gtg!!.description
        val iV = requireView().findViewById<ImageView>(R.id.iV)
        iV.setImageResource(R.drawable.support_gtg)
        val cardV = requireView().findViewById<CardView>(R.id.cardV)
        cardV.setOnClickListener { v: View? -> subscribeGtg() }
        val joinBtn = requireView().findViewById<FontTextView>(R.id.joinBtn)
        joinBtn.setOnClickListener { v: View? -> subscribeGtg() }
    }

    private fun subscribeGtg() {
        listener.onSubscribeGtg(gtg!!.gtgId, position)
    }

    interface IGtgItemListener {
        fun onSubscribeGtg(gtgId: Long, position: Int)
    }

    companion object {
        private const val ARG_GTG = "ARG_GTG"
        private const val ARG_POSITION = "ARG_POSITION"
        /**
         * Arguments are kept when the fragment is recreated, so the group and position come back
         * without extra saving.
         */
        fun newInstance(gtg: Gtg?, position: Int): GtgItemFragment {
            val args = Bundle()
            args.putParcelable(ARG_GTG, gtg)
            args.putInt(ARG_POSITION, position)
            val fragment = GtgItemFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
