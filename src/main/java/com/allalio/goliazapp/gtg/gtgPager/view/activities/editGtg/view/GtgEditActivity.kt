/*
 * Edit screen for a group, started with getStartIntent carrying the group id. onCreate reads that
 * id, wires the country field and the save button, then creates the presenter and fills the fields
 * from the cached group. Picking a country writes its name into the field and stores its code in
 * the field's tag. Saving reads the name, tag and motto and passes them to the presenter, which
 * closes the screen when the update finishes.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.editGtg.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.DefaultCountryPicker
import com.allalio.goliazapp.gtg.gtgPager.view.activities.editGtg.presentation.GtgEditPresenter
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton
import com.google.android.material.textfield.TextInputEditText
import com.mukesh.countrypicker.interfaces.CountryPickerListener
import timber.log.Timber

class GtgEditActivity : BaseActivity(), GtgEditView, CountryPickerListener,
    IBlackAndWhiteButton {
    lateinit var presenter: GtgEditPresenter
    /**
     * Assigned each time the picker is opened, so onSelectCountry dismisses the instance shown
     * last.
     */
    private lateinit var countryPicker: DefaultCountryPicker

    companion object {
        const val LAYOUT = R.layout.activity_gtg_edit
        const val COUNTRY_PICKER = "COUNTRY_PICKER"
        private const val EXTRA_ID = "EXTRA_ID"

        fun getStartIntent(context: Context, id: Long): Intent {
            val intent = Intent(context, GtgEditActivity::class.java)
            intent.putExtra(EXTRA_ID, id)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.edit_gtg))
        // -1 is the default when the extra is missing, which happens only if the screen was not
        // started through getStartIntent.
        val id = intent.getLongExtra(EXTRA_ID, -1)
        if (id == -1L) {
            finish()
        }

        initUi()
        // The presenter is built after initUi, and initialize then overwrites the text fields with
        // the group's stored values.
        presenter = GtgEditPresenter(this, id)
        presenter.initialize()
    }

    private fun initUi() {
        findViewById<TextInputEditText>(R.id.countryNameEt).setOnClickListener {
            showCountryPicker()
        }

        findViewById<BlackAndWhiteButton>(R.id.saveBtn).setTitle(getString(R.string.save).uppercase())
        findViewById<BlackAndWhiteButton>(R.id.saveBtn).setClickListener(this)
    }

    private fun showCountryPicker() {
        // A new picker is created on every tap of the country field and is shown under the
        // COUNTRY_PICKER tag.
        countryPicker = DefaultCountryPicker.newInstance(getString(R.string.select_country), null)
        countryPicker.setListener(this)
        countryPicker.show(supportFragmentManager, COUNTRY_PICKER)
    }

    override fun getLayoutResource(): Int {
        return LAYOUT
    }

    override fun onSelectCountry(name: String?, code: String?, dialCode: String?, flagDrawableResID: Int) {
        findViewById<TextInputEditText>(R.id.countryNameEt).setText(name)
        // The country code is kept in the tag for the update request
        findViewById<TextInputEditText>(R.id.countryNameEt).tag = code
        countryPicker.dismiss()
    }

    override fun updateLoading(isLoading: Boolean) {
        findViewById<View>(R.id.progressLoading).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun finishActivity() {
        this.finish()
    }

    override fun updateGroupInfo(name: String, countryName: String, description: String) {
        Timber.d("TimberLog updateGroupInfo: " + name + "  " + countryName + " " + description)
        findViewById<TextInputEditText>(R.id.nameEt).setText(name)
        // Only the text is set here, not the tag. A save without a new pick therefore sends an
        // empty code, and the presenter falls back to the group's country.
        findViewById<TextInputEditText>(R.id.countryNameEt).setText(countryName)
        findViewById<TextInputEditText>(R.id.motoEt).setText(description)
    }

    override fun onButtonClick(clickTag: Int) {
        // The tag holds the picked country code; with no pick it is null and becomes an empty
        // string.
        var countryCode = findViewById<TextInputEditText>(R.id.countryNameEt).tag?.toString()
        if (countryCode == null) {
            countryCode = ""
        }

        presenter.requestEditGtg(
            findViewById<TextInputEditText>(R.id.nameEt).text.toString(),
            countryCode,
            findViewById<TextInputEditText>(R.id.motoEt).text.toString()
        )
    }
}
