/*
 * Form screen for creating a gtg. Clicks are routed by view identity to the privacy toggle, the
 * photo picker, the country picker or submit. The chosen photo and country are written straight
 * into the presenter's fields. Submit validates the mandatory fields, then asks the presenter to
 * create the gtg with name, description and privacy. The presenter answers through CreateGtgView
 * to show the level error or to finish. onDestroy clears the PhotoGun listener and detaches the
 * presenter.
 */
package com.allalio.goliazapp.gtg.createGtg.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DefaultCountryPicker
import com.allalio.goliazapp.base.activities.FormActivity
import com.allalio.goliazapp.base.handlers.PhotoGun
import com.allalio.goliazapp.gtg.createGtg.presentation.CreateGtgPresenter
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.utils.Utilities
import com.allalio.goliazapp.shared.views.AllalioCheckBox
import com.mukesh.countrypicker.interfaces.CountryPickerListener
import kotlinx.android.synthetic.main.activity_create_gtg_kotlin.*
import java.io.File

class CreateGtgKotlinActivity : FormActivity(), View.OnClickListener, PhotoGun.IPhotoListener, CountryPickerListener, CreateGtgView {

    private lateinit var createGtgPresenter: CreateGtgPresenter
    /**
     * The picker is assigned anew on each showCountryPicker call. onSelectCountry dismisses it, so
     * it relies on that call having run first.
     */
    private lateinit var picker: DefaultCountryPicker

    companion object {
        private val LAYOUT = R.layout.activity_create_gtg_kotlin
    }

    override fun getLayoutResource(): Int {
        return LAYOUT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.Create_Gtg))
        initUi()
        // The presenter registers with the manager here, after the click listeners are wired.
        createGtgPresenter = CreateGtgPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // PhotoGun is reached through get() and keeps a listener. Clearing it stops callbacks into
        // this destroyed activity.
        PhotoGun.get().listener(null)
        createGtgPresenter.onDestroy()
    }

    private fun initUi() {
        publicCheck.setOnClickListener(this)
        privateCheck.setOnClickListener(this)
        cardView.setOnClickListener(this)
        countryTv.setOnClickListener(this)
        createTv.setOnClickListener(this)
    }

    private fun openSelectPhoto() {
        PhotoGun.get().listener(this)
                .showBottomSheet(this, R.style.BottomSheetAppTheme,
                        R.layout.dialog_bottom_sheet_photo, R.id.text_title,
                        R.id.text_take_photo, R.id.text_open_image,
                        getString(R.string.photo_camera_handler_message_choose_an_option))
    }

    override fun noPermissions(rc: Int) {
        val message: String
        when (rc) {
            PhotoGun.RC_PERMISSIONS_CAMERA -> message = getString(R.string.photogun_message_no_permissions_take_pic)
            PhotoGun.RC_PERMISSIONS_EXTERNAL_STORAGE -> message = getString(R.string.photogun_message_no_permissions_get_pic_gallery)
        }
    }

    /**
     * Keeps the two boxes mutually exclusive and sets the matching description text. Any other
     * checkbox does nothing.
     */
    private fun selectCheckBox(checkbox: AllalioCheckBox) {
        when (checkbox) {
            publicCheck -> {
                publicCheck.select()
                privateCheck.unSelect()
                privacyDescriptionTv.text = getString(R.string.public_string)
            }
            privateCheck -> {
                publicCheck.unSelect()
                privateCheck.select()
                privacyDescriptionTv.text = getString(R.string.private_string)
            }
        }
    }

    private fun showCountryPicker() {
        picker = DefaultCountryPicker.newInstance(getString(R.string.select_country), null)
        Utilities.hideKeyboard(this)
        picker.setListener(this)
        picker.show(supportFragmentManager, "COUNTRY_PICKER")
    }

    override fun onDone(photo: File?) {
        // With a null file an error dialog appears, and any photo chosen earlier stays on the
        // presenter.
        if (photo == null) {
            showErrorDialog(getString(R.string.error_loading_photo_message))
            return
        }
        createGtgPresenter.photo = photo
        // Skipping both Glide caches makes the image load from the file each time rather than from
        // a cached copy.
        Glide.with(this@CreateGtgKotlinActivity)
                .load(photo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(photoIv)
        photoIv.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v) {
            publicCheck -> selectCheckBox(publicCheck)
            privateCheck -> selectCheckBox(privateCheck)
            cardView -> openSelectPhoto()
            countryTv -> showCountryPicker()
            createTv -> {
                // Validation covers name, country and description. The photo is not checked, so it
                // may still be null.
                val valid = areMandatoryFieldsValid(nameEt, countryTv, descriptionTv)
                if (valid) {
                    createGtgPresenter.requestCreateGtg(nameEt.text.toString(),
                            descriptionTv.text.toString(), privacyType)
                }
                // The keyboard is hidden whether or not the form was valid.
                Utilities.hideKeyboardWith(this, container)
            }
        }
    }

    override fun onSelectCountry(country: String?, code: String?, dialCode: String?, flagResId: Int) {
        countryTv.text = country
        // The code may be null and is stored as given. It is sent later with the create request.
        createGtgPresenter.countryCode = code
        picker.dismiss()
    }

    override fun showLevelError() {
        DialogsHelper.showErrorDialog(this, getString(R.string.gtg_error_level_message))
    }

    private val privacyType: Int
        /**
         * Gives 2 when privateCheck reports selected, otherwise 1, which includes the case where
         * neither box was ever clicked.
         */
        private get() = if (privateCheck.isSelected) 2 else 1

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the capture and gallery codes belong to PhotoGun. This activity is registered as listener
        // again before the result is passed on.
        if (requestCode == PhotoGun.RC_IMAGE_CAPTURE || requestCode == PhotoGun.RC_IMAGE_GALLERY) {
            PhotoGun.get().listener(this).onActivityResult(context, requestCode, resultCode, data)
        }
    }

    override fun finishActivity() {
        // Called by the presenter once the create request finishes loading.
        finish()
    }
}
