/*
 * Bottom sheet that lists selectable strings and reports a tapped row, with category, to the given
 * listener. setupDialog inflates the layout and waits for a global layout pass before looking up
 * its views. setupData then builds a SetupAlertAdapter over items and scrolls the list to the
 * entry equal to height.
 */
package com.allalio.goliazapp.pt.setup.setup

import android.app.Dialog
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PtHeightBottomSheetDialog(var items: ArrayList<String>, var listener: ISetupAlertAdapter, var category: Int, var height: String) :
    BottomSheetDialogFragment() {

    lateinit var rV: RecyclerView
    lateinit var adapter: SetupAlertAdapter

    lateinit var closeIv: ImageView

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.dialog_bottom_pt_height, null)
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val recyc = contentView.findViewById<RecyclerView>(R.id.recycler)
            // The global layout listener fires on every layout pass and is never removed. These
            // isInitialized checks make sure the adapter and the close handler are set up only
            // once.
            if (!this::rV.isInitialized) {
                rV = recyc
                setupData()
            }

            val closeImage = contentView.findViewById<ImageView>(R.id.image)
            if (!this::closeIv.isInitialized) {
                closeIv = closeImage
                closeIv.setOnClickListener(View.OnClickListener { dismiss() })
            }
        })

        dialog.setContentView(contentView)
    }

    private fun setupData() {
        adapter = SetupAlertAdapter(context, items, listener, category)
        rV.layoutManager = LinearLayoutManager(context)
        rV.adapter = adapter

        // indexOf returns -1 when height is not in items, so the list keeps its starting position.
        // For example, with items "150" to "200" and height "160", idx is 10.
        val idx = items.indexOf(height)
        if (idx > -1) {
            (rV.layoutManager as LinearLayoutManager).scrollToPosition(idx)
        }
    }
}
