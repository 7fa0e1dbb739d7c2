/*
 * Fragment that shows training plan scopes as a vertical list. Its presenter is built in onCreate
 * and outlives the view. Each onViewCreated sets up the recycler, sizes the toolbar spacer and
 * clears scroll margins on insets. Only then does it ask the presenter to initialize, so scopes
 * that come back find an adapter ready. Taps on a plan card reach onTrainingClick, and the
 * presenter handles navigation.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.pt.pt_holder.helpers.PTRouter
import com.allalio.goliazapp.pt.trainingplans.models.Scope
import com.allalio.goliazapp.pt.trainingplans.scopes.presentation.ScopesFragmentPresenter
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils

import kotlinx.android.synthetic.main.pt_plan_scopes.*

class ScopesFragment constructor(): BaseFragment(), IScopesFragment, IScopesAdapter
{
    lateinit var presenter: ScopesFragmentPresenter
    lateinit var adapter: ScopesAdapter

    private fun initInsets()
    {
        // Insets are consumed and the scroll view's margins reset to zero, so views below it get
        // no further inset handling.
        ViewCompat.setOnApplyWindowInsetsListener(scrollView)
        { _, _ ->

            val lp = scrollView.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(0,0,0,0)
            scrollView.layoutParams = lp
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun setToolbar()
    {
        // The spacer takes the status bar height as its own height and fills the parent width.
        val height = DimensionUtils.statusBarHeight(requireContext())
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        toolbarSeparator.layoutParams = lp
    }

    fun initAdapter()
    {
        // The adapter and its data survive view recreation; only its first creation starts with an
        // empty list.
        if( !this::adapter.isInitialized )
        {
            adapter = ScopesAdapter(context, arrayListOf(), this, GlideHelper(context))
        }
        // A recreated view has a new recycler, so it is set up on every call.
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        presenter = ScopesFragmentPresenter(this, PTRouter(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.pt_plan_scopes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        initAdapter()
        setToolbar()
        initInsets()
        presenter.initialize()
    }

    override fun loadScopes(scopes: ArrayList<Scope>)
    {
        // Scopes delivered before the adapter exists are dropped; initialize runs after
        // initAdapter, so this does not happen on the usual path.
        if( this::adapter.isInitialized )
        {
            adapter.updateData(scopes)
        }
    }

    override fun onTrainingClick(id: Int)
    {
        presenter.navigateToPlanDetails(id)
    }
}
