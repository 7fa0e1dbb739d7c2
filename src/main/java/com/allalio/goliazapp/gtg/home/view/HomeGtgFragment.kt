/*
 * Shows the gtg home screen and passes user actions to a HomeGtgPresenter, which drives the screen
 * back through the HomeGtgView methods. The presenter is built in onCreate, but initialize is
 * called only at the end of onViewCreated, after the pager adapter and click listeners exist, so
 * any data it pushes has somewhere to land. The screen switches between a join layout, which is
 * the swipe-refresh area holding the pager, and a pending container that describes one gtg. Most
 * updates look views up again by id and skip the work when the view is gone, and many of them hop
 * to the UI thread with runOnUiThread.
 */
package com.allalio.goliazapp.gtg.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.home.helpers.SupportGtgFactory
import com.allalio.goliazapp.gtg.home.presentation.HomeGtgPresenter
import com.allalio.goliazapp.gtg.models.Gtg
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.helpers.WindowHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.DynamicViewPager
import com.allalio.goliazapp.shared.views.FontButton
import com.allalio.goliazapp.shared.views.FontTextView
import me.relex.circleindicator.CircleIndicator

class HomeGtgFragment : Fragment(), HomeGtgView, View.OnClickListener {

    /**
     * Created in onCreate and told of destruction in onDestroy; the !! calls assume onCreate has
     * already run.
     */
    private var presenter: HomeGtgPresenter? = null
    /**
     * Set in onViewCreated with an empty list; loadData fills it later.
     */
    private var adapter: HomeGtgAdapter? = null

    /**
     * Fills the adapter with the new list, then binds the circle indicator to the pager on the UI
     * thread so its dots match the new page count; nothing happens if the indicator is not in the
     * current view.
     */
    override fun loadData(gtgs: ArrayList<Gtg>) {
        this.view?.findViewById<CircleIndicator>(R.id.indicatorCircle)?.apply {
            adapter!!.updateData(gtgs)
            activity?.runOnUiThread {
                this@HomeGtgFragment.view?.findViewById<DynamicViewPager>(R.id.gtgPager)?.let { setViewPager(it) }
            }
        }
    }

    /**
     * Finds the clicked view by identity among the three buttons registered in onViewCreated; any
     * other view is ignored.
     */
    override fun onClick(v: View) {
        when {
            v === this.requireView().findViewById<FontButton>(R.id.gtgCreatebtn) -> presenter!!.navigateToCreateGtg()
            v === this.requireView().findViewById<FontButton>(R.id.searchBtn) -> presenter!!.navigateToSearchGtg()
            v === this.requireView().findViewById<FontButton>(R.id.pendingBtn) -> presenter!!.unsubscribeGtg()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowHelper.setFullScreen(activity)
        this.presenter = HomeGtgPresenter(this, RouterHelper(context), SupportGtgFactory(context))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_gtg, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter uses the child fragment manager, so its pages live inside this fragment.
        this.adapter = HomeGtgAdapter(requireContext(), childFragmentManager, ArrayList())
        this.requireView().findViewById<DynamicViewPager>(R.id.gtgPager).adapter = adapter

        // The user cannot pull to refresh, but updateLoading still sets the spinner from code.
        this.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout).isEnabled = false
        this.requireView().findViewById<FontButton>(R.id.gtgCreatebtn).setOnClickListener(this)
        this.requireView().findViewById<FontButton>(R.id.searchBtn).setOnClickListener(this)
        this.requireView().findViewById<FontButton>(R.id.pendingBtn).setOnClickListener(this)


        // The separator takes the status bar height so the content clears the status bar in
        // full-screen mode; a 24 px status bar gives a 24 px spacer.
        val statusBarHeight = DimensionUtils.statusBarHeight(requireContext())
        this.requireView().findViewById<View>(R.id.toolbarSeparator).layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight)
        // Fading edge covers a third of the scroll view once it has been laid out
        this.requireView().findViewById<FontTextView>(R.id.subtitleTv).viewTreeObserver
            .addOnGlobalLayoutListener {
                // The listener is never removed, so it runs on every layout pass and recomputes
                // the fade each time; one null check runs before posting and one before the posted
                // code runs, since the view can be destroyed in between. A 900 px tall scroll view
                // gets a 300 px fade.
                if(this.view?.findViewById<NestedScrollView>(R.id.scrollView) != null) {
                    this.requireView().findViewById<NestedScrollView>(R.id.scrollView).post {
                        if(this.view?.findViewById<NestedScrollView>(R.id.scrollView) != null) {
                            this.requireView().findViewById<NestedScrollView>(R.id.scrollView).setFadingEdgeLength(
                                this.requireView().findViewById<NestedScrollView>(R.id.scrollView).height / 3
                            )
                            this.requireView().findViewById<NestedScrollView>(R.id.scrollView).invalidate()
                        }
                    }
                }
            }


        // Called last so the adapter and listeners are ready before the presenter pushes any data
        // or state.
        presenter!!.initialize()
    }

    override fun showDefaultError() {
        // The progress overlay is hidden first so the error dialog does not appear over a spinner.
        this.updateProgressLoading(false)
        activity?.runOnUiThread {
            DialogsHelper.showErrorDialog(
                context,
                getString(R.string.error_700)
            )
        }
    }

    /**
     * With showJoin true, the pending container is hidden and the refresh area is shown; with
     * false, only the refresh area is hidden and the pending container stays as it was.
     */
    override fun showJoinLayout(showJoin: Boolean) {
        activity?.runOnUiThread {
            if (showJoin && view?.findViewById<ConstraintLayout>(R.id.pendingContainer) != null) {
                this.requireView().findViewById<ConstraintLayout>(R.id.pendingContainer).visibility = View.GONE
            }
            if(view?.findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout) != null) {
                this.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout).visibility =
                    if (showJoin) View.VISIBLE else View.GONE
            }
        }
    }

    override fun showPendingLayout(gtg: Gtg) {
        // Both containers must still exist, otherwise nothing is updated.
        if(view?.findViewById<ConstraintLayout>(R.id.pendingContainer) == null ||
            view?.findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout) == null) {
            return
        }
        // The layouts are swapped only on the first call; later calls only refresh the gtg's
        // content.
        if (this.requireView().findViewById<ConstraintLayout>(R.id.pendingContainer).visibility != View.VISIBLE) {
            this.requireView().findViewById<ConstraintLayout>(R.id.pendingContainer).visibility = View.VISIBLE
            this.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout).visibility = View.GONE
        }

        // Loads the first photo with Glide when there is one; otherwise a fixed drawable becomes
        // the image's background.
        if (gtg.hasPhoto()) {
            GlideHelper(context).loadUrlInto(
                gtg.firstPhoto.getUrl(context),
                this.requireView().findViewById<ImageView>(R.id.iV)
            )
        } else {
            this.requireView().findViewById<ImageView>(R.id.iV).background =
                context?.let { ContextCompat.getDrawable(it, R.drawable.bg_gobeyond) }
        }

        this.requireView().findViewById<FontTextView>(R.id.gtgtitleTv).text = gtg.name
        this.requireView().findViewById<FontTextView>(R.id.gtgDescriptionTv).text = gtg.description
    }

    override fun showUserSubscribedError(subscribingPosition: Int) {
        activity?.runOnUiThread {
            DialogsHelper.showErrorDialog(
                context,
                getString(R.string.gtg_user_subscribed_error_message)
            )
        }
    }

    /**
     * Forwards the subscription request, with the gtg id and pager position, to the presenter.
     */
    fun subscribeGtg(gtgId: Long, position: Int) {
        this.presenter!!.subscribeToGtg(gtgId, position)
    }

    override fun updateCreateButtonVisibility(canCreate: Boolean) {
        // This is not wrapped in runOnUiThread, so callers must already be on the main thread.
        // The profile (31) may finish after this view is gone, so a missing view is skipped.
        this.view?.findViewById<FontButton>(R.id.gtgCreatebtn)?.visibility = if (canCreate) View.VISIBLE else View.GONE
    }

    override fun updateCreateDescription(canCreate: Boolean) {
        // Users who can create get text offering to choose or create a gtg; the others get text
        // offering only to choose one.
        val nextDesc = if (canCreate) getString(R.string.choose_or_create_gtg) else getString(R.string.gtg_chosse_gtg)
        this.view?.findViewById<FontTextView>(R.id.descriptionTv)?.text = nextDesc
    }

    override fun updateLoading(isLoading: Boolean) {
        activity?.runOnUiThread {
            // Runs only while both the refresh layout and the progress overlay are still in the
            // view.
            if(view?.findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout) != null && view?.findViewById<View>(R.id.progressContainer) != null) {
                // No pull-to-refresh spinner while the full progress overlay is already shown
                if (isLoading && this.requireView().findViewById<View>(R.id.progressContainer).visibility == View.VISIBLE) {
                    // isLoading is true on this branch, so this sets isRefreshing to false.
                    this.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout).isRefreshing = !isLoading
                } else {
                    this.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHomeLayout).isRefreshing = isLoading
                }
            }
        }
    }

    override fun updateProgressLoading(isLoading: Boolean) {
        // The visibility is worked out before posting, so the runnable only applies it; a missing
        // overlay is skipped.
        val visibility = if(isLoading) View.VISIBLE else View.GONE
        activity?.runOnUiThread { this.view?.findViewById<View>(R.id.progressContainer)?.visibility = visibility }
    }
}
