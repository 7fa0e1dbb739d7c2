/*
 * Shows a pager of Gtg entries with a circle indicator, and switches between that join layout and
 * a pending layout for one Gtg. onCreate builds HomeGtgPresenter, and onViewCreated wires up the
 * adapter and listeners before it starts the presenter. User actions go to the presenter: refresh,
 * the create, search and pending buttons, and subscribeGtg. The presenter replies through the
 * HomeGtgView callbacks, which fill the adapter, toggle the spinners, swap layouts and show error
 * dialogs. Several callbacks run their work through runOnUiThread and first check that the needed
 * views still exist, because requireView throws once the view is gone.
 */
package com.allalio.goliazapp.gtg.joinGtg.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.joinGtg.presentation.HomeGtgPresenter
import com.allalio.goliazapp.gtg.models.Gtg
import com.allalio.goliazapp.helpers.DialogsHelper
import com.allalio.goliazapp.helpers.GlideHelper
import com.allalio.goliazapp.helpers.RouterHelper
import com.allalio.goliazapp.helpers.WindowHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.FontButton
import com.allalio.goliazapp.shared.views.FontTextView
import me.relex.circleindicator.CircleIndicator

class HomeGtgFragment : Fragment(), HomeGtgView,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    companion object {
        const val LAYOUT = R.layout.fragment_home_gtg
    }

    /**
     * Created in onCreate, before any view exists, and told about destruction in onDestroy.
     */
    private lateinit var presenter: HomeGtgPresenter
    /**
     * Assigned in onViewCreated; loadData, showUserSubscribedError and showDefaultError read it
     * and would throw UninitializedPropertyAccessException if reached before then.
     */
    private lateinit var adapter: HomeGtgAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowHelper.setFullScreen(activity)
        // The fragment's context is non-null here because onCreate runs after the fragment is
        // attached.
        presenter = HomeGtgPresenter(this, RouterHelper(context))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LAYOUT, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty and loadData fills it. childFragmentManager throws if the
        // fragment is detached.
        adapter = HomeGtgAdapter(context, childFragmentManager, ArrayList())
        val pager = requireView().findViewById<ViewPager>(R.id.gtgPager)
        pager.adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout).setOnRefreshListener(this)
        requireView().findViewById<FontButton>(R.id.gtgCreatebtn).setOnClickListener(this)
        requireView().findViewById<FontButton>(R.id.searchBtn).setOnClickListener(this)
        requireView().findViewById<FontButton>(R.id.pendingBtn).setOnClickListener(this)
        // Read once and captured by the layout listener below.
        val statusBarHeight = DimensionUtils.statusBarHeight(context)
        // The listener is never removed, so every global layout pass reapplies the same margins.
        // Each branch rechecks this.view because requireView would throw if the fragment has no
        // view.
        requireView().findViewById<FontTextView>(R.id.titleTv).viewTreeObserver
            .addOnGlobalLayoutListener {
                if (this.view?.findViewById<View>(R.id.titleTv) != null) {
                    // A new LinearLayout.LayoutParams replaces the title's params, making it full
                    // width with a top margin equal to the status bar height, e.g. 24px gives a
                    // 24px margin.
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.setMargins(0, statusBarHeight, 0, 0)
                    if (requireView().findViewById<View>(R.id.titleTv) != null) {
                        requireView().findViewById<FontTextView>(R.id.titleTv).layoutParams =
                            layoutParams
                    }

                }

                if (this.view?.findViewById<View>(R.id.cardV) != null) {
                    // Changes pendingContainer's existing ConstraintLayout params in place, with a
                    // top margin of the status bar height plus 40 pixels, e.g. 24 + 40 = 64.
                    val layoutParams =
                        requireView().findViewById<ConstraintLayout>(R.id.pendingContainer)
                            .layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.setMargins(
                        0,
                        statusBarHeight + 40,
                        0,
                        0
                    )
                    if (requireView().findViewById<View>(R.id.pendingContainer) != null) {
                        requireView().findViewById<ConstraintLayout>(R.id.pendingContainer).layoutParams =
                            layoutParams
                    }
                }
            }

        // Started only after the adapter and click and refresh listeners exist, so any callback
        // from the presenter finds them ready.
        presenter.initialize()
        presenter.checkUserForCreateVisibility()
    }

    /**
     * Public so other classes can ask for a subscription; the id and page position are passed to
     * the presenter unchanged.
     */
    fun subscribeGtg(gtgId: Long, position: Int) {
        presenter.subscribeToGtg(gtgId, position)
    }

    /**
     * Swipe-to-refresh only asks for a reload; the spinner itself is driven through updateLoading.
     */
    override fun onRefresh() {
        presenter.requestGroups()
    }

    /**
     * The indicator lookup only checks that the view still exists. The adapter update runs on the
     * calling thread, while the indicator is bound to the pager again on the UI thread after every
     * update.
     */
    override fun loadData(gtgs: ArrayList<Gtg>) {
        if (view?.findViewById<View>(R.id.indicatorCircle) != null) {
            adapter.updateData(gtgs)
            activity?.runOnUiThread {
                val indicator = requireView().findViewById<CircleIndicator>(R.id.indicatorCircle)
                val pager = requireView().findViewById<ViewPager>(R.id.gtgPager)
                indicator.setViewPager(pager)
            }
        }
    }

    override fun updateLoading(isLoading: Boolean) {
        // The null checks run inside the block, so they see the view as it is when the block runs.
        activity?.runOnUiThread {
            if (view?.findViewById<View>(R.id.refreshHomeLayout) != null && view?.findViewById<View>(
                    R.id.progressContainer
                ) != null
            ) {
                // The swipe spinner stays hidden while the full progress overlay is shown
                if (isLoading && requireView().findViewById<View>(R.id.progressContainer).visibility == View.VISIBLE) {
                    // !isLoading is false here, so this branch only clears the spinner, e.g.
                    // isLoading true with the overlay visible gives isRefreshing = false; any
                    // other case copies isLoading.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout).isRefreshing =
                        !isLoading
                } else {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout).isRefreshing =
                        isLoading
                }
            }
        }
    }

    /**
     * No runOnUiThread and no view check, so callers must be on the UI thread while the view
     * exists.
     */
    override fun updateCreateButtonVisibility(canCreate: Boolean) {
        requireView().findViewById<FontButton>(R.id.gtgCreatebtn).visibility =
            if (canCreate) View.VISIBLE
            else View.GONE
    }

    override fun updateProgressLoading(isLoading: Boolean) {
        // Worked out before runOnUiThread, so the block uses the value from this call.
        val visibility = if (isLoading) View.VISIBLE else View.GONE
        activity?.runOnUiThread {
            // Skipped if the view is destroyed before this posted block runs.
            view?.findViewById<View>(R.id.progressContainer)?.visibility = visibility
        }
    }

    override fun showUserSubscribedError(subscribingPosition: Int) {
        activity?.runOnUiThread {
            // Clears the selected state at the presenter's subscribingPosition before showing the
            // dialog.
            adapter.setSelectedState(presenter.subscribingPosition, false)
            DialogsHelper.showErrorDialog(
                this.context,
                getString(R.string.gtg_user_subscribed_error_message)
            )
        }
    }

    override fun showPendingLayout(gtg: Gtg) {
        // Not wrapped in runOnUiThread, so callers must already be on the UI thread. The
        // visibility swap happens only while pendingContainer is not yet visible, but the photo,
        // title and description are refreshed on every call.
        if (view?.findViewById<View>(R.id.pendingContainer) != null && view?.findViewById<View>(
                R.id.refreshHomeLayout
            ) != null && view?.findViewById<View>(R.id.bottom_description_view) != null
        ) {
            if (requireView().findViewById<ConstraintLayout>(R.id.pendingContainer).visibility != View.VISIBLE) {
                requireView().findViewById<ConstraintLayout>(R.id.pendingContainer).visibility =
                    View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout).visibility =
                    View.GONE
                requireView().findViewById<FontTextView>(R.id.bottom_description_view).visibility =
                    View.GONE
            }

            // The photo loads only while an activity is attached, because both GlideHelper and
            // getPhotoUrl take it.
            activity?.let {
                GlideHelper(it).loadUrlInto(
                    gtg.getPhotoUrl(it),
                    requireView().findViewById<ImageView>(R.id.iV)
                )
            }
            requireView().findViewById<FontTextView>(R.id.gtgtitleTv).text = gtg.name
            requireView().findViewById<FontTextView>(R.id.descriptionTv).text = gtg.description
        }
    }

    override fun showJoinLayout(showJoin: Boolean) {
        activity?.runOnUiThread {
            // showJoin true hides pendingContainer and then shows the pager and bottom
            // description. false hides the pager and bottom description and leaves
            // pendingContainer as it is.
            if (showJoin && view?.findViewById<View>(R.id.pendingContainer) != null) {
                requireView().findViewById<ConstraintLayout>(R.id.pendingContainer).visibility =
                    View.GONE
                requireView().findViewById<FontTextView>(R.id.bottom_description_view).visibility =
                    View.GONE
            }
            val visibility = if (showJoin) View.VISIBLE else View.GONE
            if (view?.findViewById<View>(R.id.refreshHomeLayout) != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout).visibility =
                    visibility
            }
            if (view?.findViewById<View>(R.id.bottom_description_view) != null) {
                requireView().findViewById<FontTextView>(R.id.bottom_description_view).visibility =
                    visibility
            }
        }
    }

    override fun showDefaultError() {
        // Clears the overlay first, then shows the dialog and resets the selected page at
        // presenter.subscribingPosition; both blocks run in call order.
        updateProgressLoading(false)
        activity?.runOnUiThread {
            DialogsHelper.showErrorDialog(this.context, getString(R.string.error_700))
            adapter.setSelectedState(presenter.subscribingPosition, false)
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against a fresh lookup of each button by id; the pending button
        // asks the presenter to unsubscribe.
        when {
            v == view?.findViewById<FontButton>(R.id.gtgCreatebtn) -> {
                presenter.navigateToCreateGtg()
            }
            v == view?.findViewById<FontButton>(R.id.searchBtn) -> {
                presenter.navigateToSearchGtg()
            }
            v == view?.findViewById<FontButton>(R.id.pendingBtn) -> {
                presenter.unsubscribeGtg()
            }
        }
    }
}
