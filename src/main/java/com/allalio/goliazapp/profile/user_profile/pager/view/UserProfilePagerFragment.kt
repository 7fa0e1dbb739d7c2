/*
 * Hosts the user profile pager, which has a single stats page, together with a header image, its
 * blurred copy and the bio. onViewCreated builds the pager, makes the image open the PhotoGun
 * picker, and finally creates the presenter, which calls setTitle and loadProfile right away.
 * Picker results come back through onActivityResult, which forwards them to PhotoGun. The chosen
 * file reaches onDone and then the presenter. The presenter shows a progress dialog while the
 * upload runs and calls updateProfilePicture when it ends, which closes the dialog and redraws the
 * image. Permission failures arrive in noPermissions, and onDestroyView detaches the presenter.
 */
package com.allalio.goliazapp.profile.user_profile.pager.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.base.handlers.PhotoGun
import com.allalio.goliazapp.cache.CustomImageCache
import com.allalio.goliazapp.profile.models.UserProfile
import com.allalio.goliazapp.profile.user_profile.ProfileConfig
import com.allalio.goliazapp.profile.user_profile.pager.model.ProfilePage
import com.allalio.goliazapp.profile.user_profile.pager.presentation.UserProfilePagerPresenter
import com.allalio.goliazapp.profile.user_profile.pager.presentation.UserProfilePagerView
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.AllalioDialogs
import com.allalio.goliazapp.users.User
import kotlinx.android.synthetic.main.layout_profile_pager_fragment.*
import java.io.File

class UserProfilePagerFragment: BaseFragment(),
    UserProfilePagerView, PhotoGun.IPhotoListener {

    /**
     * Set at the end of onViewCreated. onDestroyView checks that it is initialized, but onDone
     * uses it without a check.
     */
    lateinit var presenter: UserProfilePagerPresenter

    /**
     * Holds the most recent permission dialog; each call to noPermissions that builds a dialog
     * replaces it.
     */
    private var permissionsDialog: AlertDialog? = null

    /**
     * The pager has one page, a stats UserProfileFragment created with user id -1.
     */
    private fun getProfilePages(): ArrayList<ProfilePage>{
        return arrayListOf(

            ProfilePage(
                getString(R.string.drawer_item_profile),
                ProfileConfig.newInstance(ProfileConfig.EXTRA_TYPE_STATS, -1)
            )
        )
    }

    private fun initPager(){
        pager.adapter = UserProfilePagerAdapter(childFragmentManager, getProfilePages())
    }

    /**
     * loadProfile also passes a UserProfile here, so UserProfile is a subtype of User.
     */
    private fun setProfilePicture(user: User){
        // The Long id is truncated to Int for use as the cache key.
        val userId = user.id.toInt()
        // Null when the fragment is detached, in which case the Glide load below is skipped.
        val glideHelper = if(context != null) GlideHelper(context!!) else null

        val photo = user.photo
        // A null or blank photo returns without touching the current images.
        if(photo != null && photo.trim().isNotEmpty()) {

            // The URL is used only when the cache misses.
            val url = SPM.getCompleteServerImageUrl(context, photo.trim(), "profile_480p", null)

            // The plain and blurred bitmaps are looked up with the same photo and user id, under
            // "profile" and "profile/blur". A null context gives null, which leads to the load
            // path.
            val hasImageBitmap =
                if (context != null) CustomImageCache.hasImage(context!!, photo, "profile", userId)
                else null

            val hasImageBlurBitmap =
                if (context != null) CustomImageCache.hasImage(context!!, photo, "profile/blur", userId)
                else null

            // The cache is used only when both bitmaps are found; if either is missing, both are
            // loaded again.
            if(hasImageBitmap != null && hasImageBlurBitmap != null){
                imageIv.setImageBitmap(null)
                blurIv.setImageBitmap(null)
                imageIv.setImageBitmap(hasImageBitmap)
                blurIv.setImageBitmap(hasImageBlurBitmap)
            }else {

                if (context != null)
                    // Clears the "profile" cache directory before the new load.
                    CustomImageCache.clearImageTopCacheDir(context!!, "profile")

                imageIv?.setImageBitmap(null)
                // Loads url into both views, with the same keys, photo and user id that the cache
                // lookups above use.
                glideHelper?.loadAndCacheLocalImageAndBlur(
                    imageIv, blurIv, url, "profile", "profile/blur",
                    photo, userId
                )
            }
        }

    }

    private fun showImagePicker(){
        // Registers this fragment as the PhotoGun listener, so the picker's outcome comes back
        // through onDone or noPermissions.
        PhotoGun.get().listener(this)
            .showBottomSheet(
                this,
                R.style.BottomSheetAppTheme,
                R.layout.dialog_bottom_sheet_photo,
                R.id.text_title,
                R.id.text_take_photo,
                R.id.text_open_image,
                getString(R.string.photo_camera_handler_message_choose_an_option)
            )
    }

    override fun loadProfile(profile: UserProfile?) {
        // A null profile leaves the header and the bio as they are.
        if(profile != null){
            setProfilePicture(profile)
            bioTv?.text = profile.bio
        }
    }

    override fun noPermissions(rc: Int) {
        var message: String? = null

        // Only the camera and storage permission codes build a dialog; any other code is ignored.
        when(rc){

            PhotoGun.RC_PERMISSIONS_CAMERA ->
                message = getString(R.string.photogun_message_no_permissions_take_pic)

            PhotoGun.RC_PERMISSIONS_EXTERNAL_STORAGE ->
                message = getString(R.string.photogun_message_no_permissions_get_pic_gallery)

        }

        if(message != null) {
            // requireActivity throws if the fragment is no longer attached when this callback
            // arrives.
            permissionsDialog = AllalioDialogs.Builder(requireActivity())
                .title(R.string.fragment_profile_pager_message_permission_error)
                .message(message)
                .positiveText(R.string.ok_uppercase)
                .build()
            permissionsDialog?.show()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        when(requestCode){

            // Only the image capture and gallery results are forwarded to PhotoGun; any other
            // result reaches only the superclass.
            PhotoGun.RC_IMAGE_CAPTURE,
            PhotoGun.RC_IMAGE_GALLERY -> {
                // context may be null here if the fragment has detached.
                PhotoGun.get().onActivityResult(context, requestCode, resultCode, intent)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ProfileConfig.PROFILE_PAGER_LAYOUT, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if(::presenter.isInitialized)
            presenter.onDestroy()
    }

    override fun onDone(photo: File?) {
        // A null file ends here, with no request and no progress dialog.
        if(photo == null)
            return

        // The presenter must already exist, which it does once onViewCreated has run.
        presenter.requestPictureChange(photo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is created last because its constructor calls setTitle and loadProfile on
        // this fragment right away.
        initPager()

        imageIv.setOnClickListener {
            showImagePicker()
        }

        presenter = UserProfilePagerPresenter(this)
    }

    override fun setTitle(user: User?) {
        if(user != null)
            // Nothing happens for a null user, so the title stays unchanged.
            updateNavigationTitle("Profile", user.name, 4)
    }

    override fun showLoadingDialog() {
        // Guarded because the upload callback can arrive when the fragment is not added, where
        // showProgressDialog would fail on getString.
        if(isAdded)
            showProgressDialog(getString(R.string.fragment_profile_pager_dialog_message_progress_setting_user_photo))

    }

    override fun updateProfilePicture(user: User?) {
        // The dialog is hidden even when user is null, so the dialog from showLoadingDialog closes
        // whenever a change or upload finishes.
        hideProgressDialog()
        if(user != null){
            setProfilePicture(user)
        }
    }
}
