/*
 * Shows the nutrition rows in a vertical RecyclerView. The order of steps matters. onCreate builds
 * the presenter, which attaches to PtManager. onViewCreated then sets up the adapter before
 * calling presenter.initialize, so the first load finds an adapter. onDestroy detaches the
 * presenter.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.nutrition.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.pt.PtConfig
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.helpers.NutritionItemsFactory
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.model.NutritionItem
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.presentation.NutritionFragmentPresenter

class NutritionFragment : BaseFragment(), INutritionFragment {
    lateinit var adapter: NutritionAdapter
    lateinit var presenter: NutritionFragmentPresenter

    private fun initAdapter(){
        adapter = NutritionAdapter(requireContext(), ArrayList(), R.layout.item_nutrition)
        // The layout manager overrides checkLayoutParams to force a height onto every child it
        // lays out, so the rows share the list's height.
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = object : LinearLayoutManager(context){
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                // Each row takes a seventh of the list height, at least 80px
                var childDivisions: Int = 7
                // The margins are subtracted after dividing. For example, a 1400px list with 8px
                // top and bottom margins gives 1400 / 7 - 16 = 184.
                var  heightRatio : Int = getHeight() / childDivisions - (lp.topMargin + lp.bottomMargin)
                // Clamps the result up to PtConfig.NUTRITION_ITEM_MIN_H, so short lists scroll
                // instead of squeezing the rows.
                if(heightRatio < PtConfig.NUTRITION_ITEM_MIN_H)
                    heightRatio = PtConfig.NUTRITION_ITEM_MIN_H
                lp.height = heightRatio

                // Returning true makes RecyclerView keep the params just changed.
                return true
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun loadNutrition(items: ArrayList<NutritionItem>) {
        // A load callback can arrive before initAdapter has run. Those items are dropped, and the
        // initialize call in onViewCreated loads them again.
        if (!::adapter.isInitialized) return
        adapter.updateDataSet(items, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = NutritionFragmentPresenter(this, NutritionItemsFactory(context))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pt_nutrition_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * initAdapter must run first, or the first loadNutrition call returns without showing
     * anything.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        presenter.initialize()
    }


}
