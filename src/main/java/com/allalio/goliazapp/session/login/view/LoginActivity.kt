/*
 * Drives a login screen for email/password and Facebook sign-in, and includes a forgot-password
 * dialog. The activity acts as the view for a LoginPresenter: it validates input, shows progress
 * or error dialogs, and hands every network action to the presenter. The presenter reports back
 * through the LoginView callbacks. onCreate builds the UI first and creates the presenter
 * afterwards. Lifecycle events and Facebook activity results are forwarded to the presenter. The
 * activity also listens for clicks and keys on the password field, the login button and the
 * dialog.
 */
package com.allalio.goliazapp.session.login.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.facebook.internal.CallbackManagerImpl
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.config.AllalioConfig
import com.allalio.goliazapp.session.data.manager.SessionManager
import com.allalio.goliazapp.session.login.data.FacebookLoginManager
import com.allalio.goliazapp.session.login.presentation.LoginPresenter
import com.allalio.goliazapp.session.login.presentation.LoginView
import com.allalio.goliazapp.session.models.FacebookGraphResult
import com.allalio.goliazapp.shared.helpers.ActivityStateHelper
import com.allalio.goliazapp.shared.helpers.DebugHelper
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.helpers.WindowHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.utils.FieldsValidatorUtils
import com.allalio.goliazapp.shared.utils.AllalioDialogs
import com.allalio.goliazapp.shared.utils.Utilities
import com.allalio.goliazapp.shared.views.FontEditText
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton

import java.util.Locale

class LoginActivity : BaseActivity(), LoginView,
        View.OnKeyListener,
        View.OnClickListener,
        IBlackAndWhiteButton {

    companion object {
        /**
         * Handed to the base class through getLayoutResource.
         */
        private val LAYOUT = R.layout.activity_login

        fun startActivity(context: Context) {
            // The intent carries no extras, so the screen always opens with empty fields.
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * This is assigned at the end of onCreate, after initUi. The listeners set in initUi read it
     * only when they fire, and by then it has been set.
     */
    private lateinit var presenter: LoginPresenter

    /**
     * A new view replaces this each time the forgot dialog is shown.
     * validatePasswordResetAndSubmit reads the email from whichever field was created last.
     */
    var forgotEt: FontEditText? = null

    /**
     * Holds the most recent forgot-password dialog, so the cancel click can dismiss it.
     */
    private var mDialog: AlertDialog? = null

    /**
     * This stays null unless AllalioConfig.USE_DEBUG_HELPER is set. In that case orClick does
     * nothing.
     */
    private var debugHelper: DebugHelper? = null

    // -------------------------------------------------------------------------------------------
    // region Protected Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowHelper.setFullScreen(this)
        initUi()

        debugHelper = if (AllalioConfig.USE_DEBUG_HELPER) {
            DebugHelper(this)
        }
        else {
            null
        }

        presenter = LoginPresenter().initialize(
                ActivityStateHelper(this, this),
                this,
                DataManager.getManager(SessionManager::class.java),
                FacebookLoginManager(this),
                RouterHelper(this)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both Facebook login and share results go to the presenter's callback manager, which may
        // be null. Any other request code is ignored.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            presenter.callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
        else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
            presenter.callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    // endregion

    // -------------------------------------------------------------------------------------------
    // region Private Methods

    private fun initInsets() {
        // Each inset listener unregisters itself after its first call, so these adjustments happen
        // once. Later inset changes do not resize the views again.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { _, insets ->
            val margins = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
            // The top margin equals the status bar height and the other margins are forced to
            // zero, so the full-screen toolbar sits just below the status bar.
            params.setMargins(0, margins.top, 0, 0)
            toolbar.layoutParams = params
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, null)

            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(findViewById<LinearLayout>(R.id.containerEmail)) { _, insets ->
            val params = findViewById<LinearLayout>(R.id.containerEmail).layoutParams
            // The height is 8% of the screen height minus 10dp converted to pixels. For example, a
            // 2000px screen gives 160, and if 10dp converts to 30px the container ends up 130px
            // tall.
            params.height = (DimensionUtils.screenHeight(context) * 0.08).toInt() - DimensionUtils.convertDpToPixel(10f).toInt()
            findViewById<LinearLayout>(R.id.containerEmail).layoutParams = params
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<LinearLayout>(R.id.containerEmail), null)

            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(findViewById<LinearLayout>(R.id.containerPassword)) { _, insets ->
            val params = findViewById<LinearLayout>(R.id.containerPassword).layoutParams
            // Uses the same height formula as the email container, so the rows stay equal.
            params.height = (DimensionUtils.screenHeight(context) * 0.08).toInt() - DimensionUtils.convertDpToPixel(10f).toInt()
            findViewById<LinearLayout>(R.id.containerPassword).layoutParams = params
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<LinearLayout>(R.id.containerPassword), null)

            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(findViewById<FrameLayout>(R.id.facebookContainer)) { _, insets ->
            val params = findViewById<FrameLayout>(R.id.facebookContainer).layoutParams
            // Matches the input rows, so the Facebook button has the same height.
            params.height = (DimensionUtils.screenHeight(context) * 0.08).toInt() - DimensionUtils.convertDpToPixel(10f).toInt()
            findViewById<FrameLayout>(R.id.facebookContainer).layoutParams = params
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<FrameLayout>(R.id.facebookContainer), null)

            insets
        }
    }

    private fun initUi() {
        // Lets the Enter key on the password field start a login; see onKey.
        findViewById<EditText>(R.id.passwordEt).setOnKeyListener(this)

        findViewById<FontTextView>(R.id.facebookBtn).setOnClickListener {
            // Check if there is internet connectivity and connect
            if (hasInternet()) {
                presenter.loginFacebook()

                // The progress dialog appears only after loginFacebook has been called. The
                // presenter's later view callbacks are expected to replace it.
                showProgressDialog(getString(R.string.activity_login_message_requesting_facebook_login))
            }
        }

        findViewById<FontTextView>(R.id.orTv).setOnClickListener { orClick() }

        findViewById<BlackAndWhiteButton>(R.id.loginBtn).setTitle(getString(R.string.login).uppercase(Locale.ROOT))
        // The activity is the IBlackAndWhiteButton handler, so a press arrives at onButtonClick.
        findViewById<BlackAndWhiteButton>(R.id.loginBtn).setClickListener(this)

        findViewById<FontTextView>(R.id.forgotTv).setOnClickListener { onForgotClick() }

        // Called last, so every view used by the inset listeners is already in place.
        initInsets()
    }

    /**
     * Show the forgot password dialog
     */
    private fun onForgotClick() {
        showForgotDialog()
    }

    /**
     * Login click event
     */
    private fun onLoginClick() {
        // The keyboard is hidden before validation, so the error messages on the fields are not
        // covered.
        Utilities.hideKeyboard(this)

        // Validate fields
        validateFieldsAndLogin()
    }

    private fun orClick() {
        // Passes both input fields so the debug helper can fill them in.
        debugHelper?.showPopupUsersForDebug(findViewById<EditText>(R.id.emailEt), findViewById<EditText>(R.id.passwordEt))
    }

    private fun sendEmail(email: String) {
        showProgressDialog(getString(R.string.sending_email))

        presenter.sendEmail(email)
    }

    private fun showForgotDialog() {
        // The view is inflated without a parent and then attached to the dialog by the builder.
        val view = layoutInflater.inflate(R.layout.layout_forgot_password, null, false)

        forgotEt = view.findViewById(R.id.edit_text_forgot_email)
        val cancelTv = view.findViewById<View>(R.id.text_cancel)
        // Cancel and submit both route through onClick and are told apart by view id.
        cancelTv.setOnClickListener(this)
        val submitTv = view.findViewById<View>(R.id.text_submit)
        submitTv.setOnClickListener(this)

        mDialog = AllalioDialogs.Builder(this)
                .view(view)
                .build()
        mDialog?.show()
    }

    /**
     * Validate fields and login
     */
    private fun validateFieldsAndLogin() {
        // Clear fields errors
        clearFieldErrors()

        // This flag collects the result of every check, so all the fields with errors are marked
        // before the method decides whether to log in.
        var isInvalid = false

        // Email
        if (FieldsValidatorUtils.isEmailInvalid(findViewById<EditText>(R.id.emailEt).text.toString())) {
            isInvalid = true
            findViewById<EditText>(R.id.emailEt).error = getString(R.string.activity_login_message_email_incorrect)
        }

        // This check runs after the format check. When both apply, the empty-field message wins
        // because it is set last.
        if (FieldsValidatorUtils.isFieldEmpty(findViewById<EditText>(R.id.emailEt).text.toString())) {
            isInvalid = true
            findViewById<EditText>(R.id.emailEt).error = getString(R.string.activity_login_message_email_empty)
        }

        // Password
        if (FieldsValidatorUtils.isFieldEmpty(findViewById<EditText>(R.id.passwordEt).text.toString())) {
            isInvalid = true
            findViewById<EditText>(R.id.passwordEt).error = getString(R.string.activity_login_message_password_empty)
        }
        // Login runs only if every check passed and a connection exists. Otherwise the user sees
        // only the errors on the fields.
        if (!isInvalid) { // Check if there is internet connectivity and connect
            if (hasInternet()) {
                showProgressDialog(getString(R.string.activity_login_message_logging_in))

                presenter.login(findViewById<EditText>(R.id.emailEt).text.toString(), findViewById<EditText>(R.id.passwordEt).text.toString())
            }
        }
    }

    private fun validatePasswordResetAndSubmit() {
        // The email is read from the most recently shown forgot dialog.
        val emailForResetPass = forgotEt?.text.toString()

        // Email for forgot password
        if (FieldsValidatorUtils.isFieldEmpty(emailForResetPass)) {
            forgotEt?.error = getString(R.string.activity_login_message_empty)

            // Returning early means only one error shows at a time. The empty-field error comes
            // before the format error.
            return
        }

        if (FieldsValidatorUtils.isEmailInvalid(emailForResetPass)) {
            forgotEt?.error = getString(R.string.activity_login_message_not_valid)

            return
        }

        // Everything is good, so send the request
        sendEmail(emailForResetPass)
    }

    // endregion

    // -------------------------------------------------------------------------------------------
    // region Override Methods

    override fun getLayoutResource(): Int {
        return LAYOUT
    }

    /**
     * This clears errors only on the login fields, not on the forgot-dialog field.
     */
    override fun clearFieldErrors() {
        findViewById<EditText>(R.id.emailEt).error = null
        findViewById<EditText>(R.id.passwordEt).error = null
    }

    override fun finishActivity() {
        finish()
    }

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // If the event is a key-down event on the "enter" button
        return if (v.id == R.id.passwordEt && keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) { // Perform login
            validateFieldsAndLogin()

            true
        }
        else {
            false
        }
    }

    /**
     * buttonId is ignored. In this class only the login button registers this listener.
     */
    override fun onButtonClick(buttonId: Int) {
        onLoginClick()
    }

    override fun showResetPasswordResult(result: Any?) {
        // Only a Boolean true counts as success. Null, false or any other type shows the error
        // message.
        val message = if (result is Boolean && result) {
            R.string.activity_login_message_reset_password_success
        }
        else {
            R.string.activity_login_message_reset_password_error
        }

        AllalioDialogs.Builder(this)
                .message(message)
                .positiveText(R.string.ok_uppercase)
                .build()
                .show()
    }

    override fun showLoginErrorDialog() {
        showErrorDialog(R.string.activity_login_message_login_error)
    }

    override fun showFacebookErrorDialog() {
        showErrorDialog(R.string.activity_login_message_login_facebook_error)
    }

    override fun showTimeoutAlert() {
        // Unlike the other error paths, this one uses DialogsHelper with the timeout text instead
        // of showErrorDialog.
        DialogsHelper.showErrorDialog(this, getString(R.string.error_700))
    }

    override fun goToRegisterActivity(result: FacebookGraphResult) {
        // The view hands the Facebook graph result straight back to the presenter, which performs
        // the navigation.
        presenter.navigateToRegister(result)
    }

    // endregion

    override fun onClick(v: View) {
        // Only the forgot-dialog buttons are handled here. Clicks from any other view fall through
        // silently.
        when (v.id) {
            R.id.text_cancel -> mDialog?.dismiss()
            R.id.text_submit -> validatePasswordResetAndSubmit()
        }
    }
}
