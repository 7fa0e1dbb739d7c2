/*
 * Base form activity that checks mandatory text fields and marks each empty one with a
 * required-field error.
 */
package com.allalio.goliazapp.base.activities

import android.view.View
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.shared.utils.FieldsValidatorUtils
import com.allalio.goliazapp.shared.views.FontEditText
import com.allalio.goliazapp.shared.views.FontTextView

open class FormActivity : BaseActivity() {

    /**
     * Check if the given mandatory views are filled in
     *
     * @param views models (FontEditText or FontTextView) to check validation.
     */
    protected open fun areMandatoryFieldsValid(vararg views: View): Boolean {
        var hasError = false

        // Errors from an earlier check are cleared first, so a field filled in since then no
        // longer shows one.
        clearFieldErrors(*views)

        // Every view is checked rather than stopping at the first empty one, so all missing fields
        // are marked at once; views of other types are skipped and count as valid, and an empty
        // argument list returns true.
        for (view in views)
            if (view is FontEditText) {
                if (FieldsValidatorUtils.isFieldEmpty(view.getText().toString())) {
                    hasError = true
                    view.setError(getString(R.string.activity_create_gtg_message_required))
                }
            } else if (view is FontTextView) {
                if (FieldsValidatorUtils.isFieldEmpty(view.getText().toString())) {
                    hasError = true
                    view.setError(getString(R.string.activity_create_gtg_message_required))
                }
            }

        return !hasError
    }

    private fun clearFieldErrors(vararg views: View) {
        for (view in views)
            if (view is FontEditText)
                view.setError(null)
            else if (view is FontTextView)
                view.setError(null)
    }

    override fun getLayoutResource(): Int {
        return 0
    }
}
