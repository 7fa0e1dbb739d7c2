/*
 * Android fragment that shows a header image over a blurred copy of it, a description and a list
 * of overview rows. A presenter is built in onCreate and started in onViewCreated, and it pushes
 * data back through loadInfo and updateHeaderInfo. When the presenter allows it, tapping the card
 * opens a PhotoGun bottom sheet. Results come back through onActivityResult to PhotoGun, which
 * calls onDone or noPermissions. onDone hands the file to the presenter, shows it and calls
 * updateGtg.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.base.Photo
import com.allalio.goliazapp.base.handlers.PhotoGun
import com.allalio.goliazapp.cache.CustomImageCache
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.helpers.GtgOverviewFactory
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models.GtgOverviewItem
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.presentation.GtgOverviewPresenter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.presentation.GtgOverviewView
import com.allalio.goliazapp.gtg.helpers.GtgRouter
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.views.FontTextView

import java.io.File
import java.util.ArrayList

class GtgOverviewFragment : BaseFragment(), GtgOverviewView, PhotoGun.IPhotoListener,
    IOverviewAdapterListener {

    /**
     * Kept across views, so after a view is recreated this can be non-null while the new
     * RecyclerView has no adapter.
     */
    private var adapter: GtgOverviewAdapter? = null
    /**
     * Assigned in onCreate; every !! below relies on that having run first.
     */
    private var presenter: GtgOverviewPresenter? = null

    override fun onDone(photo: File?) {
        // A null file only shows the dialog and leaves the presenter and both images unchanged.
        if (photo == null) {
            DialogsHelper.showErrorDialog(
                context, getString(R.string.error_loading_photo_message)
            )
            return
        }

        // Set before updateGtg at the end, so the presenter already holds the new file when that
        // runs.
        presenter!!.photo = photo

        val helper = GlideHelper(requireContext())

        requireView().findViewById<ImageView>(R.id.gtgIv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.bgBlurIv).visibility = View.VISIBLE

        // Clearing then loading replaces whatever both views showed before: the sharp image goes
        // in gtgIv, the blurred one in bgBlurIv.
        helper.clearView(requireView().findViewById<ImageView>(R.id.gtgIv))
        helper.clearView(requireView().findViewById<ImageView>(R.id.bgBlurIv))

        helper.loadFileInto(photo, requireView().findViewById<ImageView>(R.id.gtgIv))
        helper.loadFileWithBlurInto(photo, requireView().findViewById<ImageView>(R.id.bgBlurIv))

        presenter!!.updateGtg()
    }

    /**
     * Only the camera and gallery permission codes produce a dialog. Any other code is ignored silently.
     */
    override fun noPermissions(rc: Int) {
        var message: String? = null

        when (rc) {
            PhotoGun.RC_PERMISSIONS_CAMERA -> message = getString(R.string.photogun_message_no_permissions_take_pic)
            PhotoGun.RC_PERMISSIONS_EXTERNAL_STORAGE -> message =
                getString(R.string.photogun_message_no_permissions_get_pic_gallery)
        }
        if (message == null) return
        DialogsHelper.showDismissableDialog(context, message, null)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the capture and gallery codes are forwarded. The listener is set to this fragment
        // again before forwarding, because onDestroy sets it to null.
        if (requestCode == PhotoGun.RC_IMAGE_CAPTURE || requestCode == PhotoGun.RC_IMAGE_GALLERY
        ) {
            PhotoGun.get().listener(this).onActivityResult(
                context, requestCode, resultCode, data
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext succeeds here because onCreate runs after the fragment is attached.
        presenter = GtgOverviewPresenter(
            this,
            GtgRouter(requireContext()),
            GtgOverviewFactory(context)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_gtg_overview, container, false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The PhotoGun listener is cleared afterwards so it stops pointing at this destroyed
        // fragment.
        presenter!!.onDestroy()
        PhotoGun.get().listener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only once the view exists, because loadInfo and updateHeaderInfo, which it may
        // trigger, look views up through requireView.
        presenter!!.initialize()

        // Disables pull-to-refresh for this screen.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = false

        requireView().findViewById<CardView>(R.id.gtgCardView).setOnClickListener {
            // Taps do nothing unless the presenter's canEditPhoto returns true.
            if (canEditPhoto()) openSelectPhoto()
        }
    }

    /**
     * The first call for each view creates the adapter and layout manager. Later calls only swap
     * the data.
     */
    override fun loadInfo(items: ArrayList<GtgOverviewItem>) {
        if (adapter == null ||
            requireView().findViewById<RecyclerView>(R.id.overviewRv).adapter == null
        ) {
            initAdapter(items)
            return
        }
        adapter!!.updateData(items)
    }

    override fun updateHeaderInfo(description: String, photo: Photo?, gtgId: Int) {
        requireView().findViewById<FontTextView>(R.id.descriptionTv).text = description

        if (context == null) return

        // Images load only for a photo whose URL is non-null and non-empty; otherwise both views
        // keep their current content.
        if (photo != null) {
            val url = photo.getUrl(requireContext())
            if (url != null && url.isNotEmpty()) {
                // The load is posted to the UI thread; if activity is null, nothing loads.
                activity?.runOnUiThread {
                    loadGtgImages(photo, url, gtgId)
                }
            }
        }
    }

    override fun onEventsClick() {
        presenter!!.navigateToEvents()
    }

    override fun onMembersClick() {
        presenter!!.navigateToMembers()
    }

    private fun canEditPhoto(): Boolean {
        return presenter!!.canEditPhoto()
    }

    private fun loadGtgImages(photo: Photo, url: String, gtgId: Int) {
        val helper = GlideHelper(requireContext())

        // With a null photo name, both lookups give null, so the else branch runs, blanks both
        // views and then loads nothing.
        val imageBmp = photo.name?.let {
            CustomImageCache.hasImage(
                requireContext(), it, "gtg/overview", gtgId
            )
        }

        val blurBmp = photo.name?.let {
            CustomImageCache.hasImage(
                requireContext(), it, "gtg/overview/blur", gtgId
            )
        }

        // The bitmaps are used directly only when both the sharp and the blurred copies are cached
        // for this name and gtgId.
        if (imageBmp != null && blurBmp != null) {
            requireView().findViewById<ImageView>(R.id.gtgIv).setImageBitmap(null)
            requireView().findViewById<ImageView>(R.id.bgBlurIv).setImageBitmap(null)

            requireView().findViewById<ImageView>(R.id.gtgIv).setImageBitmap(imageBmp)
            requireView().findViewById<ImageView>(R.id.bgBlurIv).setImageBitmap(blurBmp)
        } else {
            // If either copy is missing, the cached "gtg/overview" directory is cleared and both
            // views are blanked, then the URL is loaded and cached again under the two folders.
            CustomImageCache.clearImageTopCacheDir(
                requireContext(),
                "gtg/overview"
            )

            requireView().findViewById<ImageView>(R.id.gtgIv).setImageBitmap(null)
            requireView().findViewById<ImageView>(R.id.bgBlurIv).setImageBitmap(null)

            photo.name?.let {
                helper.loadAndCacheLocalImageAndBlur(
                    requireView().findViewById<ImageView>(R.id.gtgIv),
                    requireView().findViewById<ImageView>(R.id.bgBlurIv), url,
                    "gtg/overview",
                    "gtg/overview/blur",
                    it, gtgId
                )
            }
        }
    }

    fun initAdapter(items: ArrayList<GtgOverviewItem>) {
        // Each call builds a new adapter and layout manager, replacing the old ones.
        adapter = GtgOverviewAdapter(requireContext(), items, this)
        requireView().findViewById<RecyclerView>(R.id.overviewRv).layoutManager = object :
            LinearLayoutManager(context) {
            // Each row takes a seventh of the list height, but never less than 80px
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                // Example: a list 700 tall with 5 top and 5 bottom margin gives 700/7 - 10 = 90. A
                // list 420 tall gives 50, which is raised to 80. Before layout, height is 0, so
                // rows start at 80.
                val currentHeight = height
                val heightNeeded = currentHeight / 7 - lp.topMargin - lp.bottomMargin
                lp.height = if (heightNeeded >= 80) heightNeeded else 80
                return true
            }
        }
        requireView().findViewById<RecyclerView>(R.id.overviewRv).adapter = adapter
    }

    private fun openSelectPhoto() {
        // The listener is reattached before the sheet opens, since onDestroy may have cleared it
        // on an earlier instance.
        PhotoGun.get().listener(this)
            .showBottomSheet(
                this, R.style.BottomSheetAppTheme, R.layout.dialog_bottom_sheet_photo,
                R.id.text_title, R.id.text_take_photo, R.id.text_open_image,
                getString(R.string.photo_camera_handler_message_choose_an_option)
            )
    }
}
