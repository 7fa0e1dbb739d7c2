/*
 * Runs the account registration screen, either as a plain name, email and password form or
 * prefilled from a Facebook Graph result passed in the start intent. onCreate reads that result
 * before initUi, because initUi uses it to hide the password row and fill the fields; the
 * presenter is built last. The click handlers only reach the presenter when tapped, after onCreate
 * has assigned it. validateFieldsAndRegister checks the form and sends either a Register or the
 * Facebook result to the presenter, which reports back through finishRegister,
 * finishFacebookRegister or showErrorDialog.
 */
package com.allalio.goliazapp.session.register.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.facebook.internal.CallbackManagerImpl
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.DefaultCountryPicker
import com.allalio.goliazapp.session.login.data.FacebookLoginManager
import com.allalio.goliazapp.session.models.FacebookGraphResult
import com.allalio.goliazapp.session.models.Register
import com.allalio.goliazapp.session.register.presentation.RegisterPresenter
import com.allalio.goliazapp.session.register.presentation.RegisterView
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.helpers.WindowHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.utils.FieldsValidatorUtils
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton

class RegisterActivity: BaseActivity(), RegisterView {

    companion object {
        /**
         * Key that getStartIntent writes the Facebook result under and onCreate reads back with
         * getParcelableExtra, so FacebookGraphResult has to be Parcelable.
         */
        const val EXTRA_RESULT_FB = "EXTRA_RESULT_FB"

        fun getStartIntent(context: Context, result: FacebookGraphResult): Intent {
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra(EXTRA_RESULT_FB, result)
            return intent
        }
    }
    private var mCountryPicker: DefaultCountryPicker? = null
    /**
     * Null selects plain registration; non-null hides and skips the password and routes the
     * request to registerWithFacebookData.
     */
    private var mFbResult: FacebookGraphResult? = null
    /**
     * Assigned at the end of onCreate, after initUi has installed listeners that use it only when
     * clicked.
     */
    private lateinit var presenter: RegisterPresenter
    override fun getLayoutResource(): Int = R.layout.activity_register

    /**
     * Runs before each validation pass so errors from an earlier attempt vanish once a field is
     * fixed.
     */
    private fun clearFieldErrors() {
        findViewById<EditText>(R.id.nameEt).error = null
        findViewById<EditText>(R.id.emailEt).error = null
        findViewById<EditText>(R.id.passwordEt).error = null
    }

    private fun initButtons() {
        // The presenter's Facebook flow starts only when hasInternet() is true.
        findViewById<FontTextView>(R.id.facebookBtn).setOnClickListener {
            if (hasInternet()) {
                presenter.registerWithFacebook()
            }
            showProgressDialog(getString(R.string.activity_login_message_logging_in))
        }
        findViewById<BlackAndWhiteButton>(R.id.registerBtn).apply {
            setTitle(getString(R.string.register))
            setClickListener(object : IBlackAndWhiteButton{
                override fun onButtonClick(viewId: Int) {
                    validateFieldsAndRegister()
                }
            })
        }
    }

    // Each listener applies its sizing once and then unregisters itself.
    private fun initInsets() {
        // Sets the toolbar's top margin to the status bar height. getInsetsIgnoringVisibility
        // still reports that height when the bar is hidden by the full-screen mode set in
        // onCreate.
        ViewCompat.setOnApplyWindowInsetsListener(
            toolbar
        ) { _: View?, insets: WindowInsetsCompat ->
            val statusBarInset = insets.getInsetsIgnoringVisibility(
                WindowInsetsCompat.Type.statusBars()
            ).top
            val layoutParams = toolbar.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, statusBarInset, 0, 0)
            toolbar.layoutParams = layoutParams
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, null)
            insets
        }

        // The value becomes the container's height, computed from screen height only; the incoming
        // insets are passed on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<FrameLayout>(R.id.facebookContainer)
        ) { _: View?, insets: WindowInsetsCompat ->
            val layoutParams = findViewById<FrameLayout>(R.id.facebookContainer).layoutParams
            // Example: a 2000 px screen gives 160, and at a density where 10 dp is 30 px the
            // height is 130 px.
            var topMargin = (DimensionUtils.screenHeight(context) * 0.08).toInt()
            topMargin -= DimensionUtils.convertDpToPixel(10f).toInt()
            layoutParams.height = topMargin
            findViewById<FrameLayout>(R.id.facebookContainer).layoutParams = layoutParams
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<FrameLayout>(R.id.facebookContainer), null)
            insets
        }

        // Same sizing as the Facebook container, applied to the name, email and password rows so
        // all four are the same height.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<RelativeLayout>(R.id.containerUser)
        ) { _: View?, insets: WindowInsetsCompat ->
            val layoutParams = findViewById<RelativeLayout>(R.id.containerUser).layoutParams
            var topMargin = (DimensionUtils.screenHeight(context) * 0.08).toInt()
            topMargin -= DimensionUtils.convertDpToPixel(10f).toInt()
            layoutParams.height = topMargin
            findViewById<RelativeLayout>(R.id.containerUser).layoutParams = layoutParams
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<RelativeLayout>(R.id.containerUser), null)
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<RelativeLayout>(R.id.containerEmail)
        ) { _: View?, insets: WindowInsetsCompat ->
            val layoutParams = findViewById<RelativeLayout>(R.id.containerEmail).layoutParams
            var topMargin = (DimensionUtils.screenHeight(context) * 0.08).toInt()
            topMargin -= DimensionUtils.convertDpToPixel(10f).toInt()
            layoutParams.height = topMargin
            findViewById<RelativeLayout>(R.id.containerEmail).layoutParams = layoutParams
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<RelativeLayout>(R.id.containerEmail), null)
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<RelativeLayout>(R.id.passwordContainer)
        ) { _: View?, insets: WindowInsetsCompat ->
            val layoutParams = findViewById<RelativeLayout>(R.id.passwordContainer).layoutParams
            var topMargin = (DimensionUtils.screenHeight(context) * 0.08).toInt()
            topMargin -= DimensionUtils.convertDpToPixel(10f).toInt()
            layoutParams.height = topMargin
            findViewById<RelativeLayout>(R.id.passwordContainer).layoutParams = layoutParams
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<RelativeLayout>(R.id.passwordContainer), null)
            insets
        }
    }

    private fun initUi() {
        // Gives the password field the email field's typeface so both fields render in the same
        // font.
        findViewById<EditText>(R.id.passwordEt).typeface = findViewById<EditText>(R.id.emailEt).typeface
        // A Facebook registration needs no password, so that row is removed from the layout.
        findViewById<RelativeLayout>(R.id.passwordContainer).visibility = if (mFbResult != null) View.GONE else View.VISIBLE
        mFbResult?.let {
            findViewById<EditText>(R.id.nameEt).setText(it.name)
            findViewById<EditText>(R.id.emailEt).setText(it.email)
        }
        mCountryPicker = DefaultCountryPicker.newInstance(getString(R.string.select_country), null)
        setupAgreementText()
        initButtons()
        initInsets()
    }

    private fun setupAgreementText() {
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans.
        findViewById<FontTextView>(R.id.agreementTv).movementMethod = LinkMovementMethod.getInstance()
        // The full sentence must contain the terms and privacy strings exactly. Otherwise indexOf
        // returns -1 and setSpan throws on the negative start.
        val text = getString(R.string.activity_register_by_creating_account)
        val terms = getString(R.string.terms_and_cons)
        val privacy = getString(R.string.privacy_policy)
        val ss = SpannableString(text)

        val termsSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(el: View) {
                presenter.navigateToWebActivity("https://www.training-app.example/terms", terms)
            }

            // Overriding without calling super keeps the default underline off; only the colour is
            // set.
            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.color = ContextCompat.getColor(context, R.color.green_dark)
            }
        }

        // Example: for the text "Accept Terms" and the term "Terms", indexOf gives 7, so the span
        // covers 7 to 12, exclusive at both ends.
        ss.setSpan(termsSpan, text.indexOf(terms), text.indexOf(terms) + terms.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(el: View) {
                presenter.navigateToWebActivity("https://www.training-app.example/privacy", privacy)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.color = ContextCompat.getColor(context, R.color.green_dark)
            }
        }

        ss.setSpan(privacySpan, text.indexOf(privacy), text.indexOf(privacy) + privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<FontTextView>(R.id.agreementTv).text = ss
    }

    /**
     * Only refreshes the visible fields; mFbResult is left as it was.
     */
    private fun updateFacebookInfo(fbResult: FacebookGraphResult) {
        findViewById<EditText>(R.id.nameEt).setText(fbResult.name)
        findViewById<EditText>(R.id.emailEt).setText(fbResult.email)
    }

    /**
     * Every check runs instead of stopping at the first failure, so all bad fields show errors
     * together.
     */
    private fun validateFieldsAndRegister() {
        var hasError = false
        clearFieldErrors()
        if (FieldsValidatorUtils.isFieldEmpty(findViewById<EditText>(R.id.nameEt).text.toString())) {
            findViewById<EditText>(R.id.nameEt).error = getString(R.string.activity_create_gtg_message_required)
            hasError = true
        }
        if (FieldsValidatorUtils.isFieldEmpty(findViewById<EditText>(R.id.emailEt).text.toString())) {
            findViewById<EditText>(R.id.emailEt).error = getString(R.string.activity_create_gtg_message_required)
            hasError = true
        }
        // If both email checks match, this message replaces the "required" one, since error is
        // assigned twice.
        if (FieldsValidatorUtils.isEmailInvalid(findViewById<EditText>(R.id.emailEt).text.toString())) {
            findViewById<EditText>(R.id.emailEt).error = getString(R.string.activity_login_message_email_incorrect)
            hasError = true
        }
        // The password is only required when not registering with Facebook data
        if (mFbResult == null && FieldsValidatorUtils.isFieldEmpty(findViewById<EditText>(R.id.passwordEt).text.toString())) {
            findViewById<EditText>(R.id.passwordEt).error = getString(R.string.activity_create_gtg_message_required)
            hasError = true
        }
        // With errors or no connection nothing is sent, and no progress dialog appears.
        if (!hasError && hasInternet()) {
            showProgressDialog(getString(R.string.activity_login_message_logging_in))
            // The property is copied into a local val so the null check smart-casts for
            // registerWithFacebookData.
            val fbResult = mFbResult
            if (fbResult == null) {

                val register = Register(
                    findViewById<EditText>(R.id.nameEt).text.toString(),
                    findViewById<EditText>(R.id.emailEt).text.toString(),
                    findViewById<EditText>(R.id.passwordEt).text.toString()
                )
                presenter.register(register)
            } else {
                presenter.registerWithFacebookData(fbResult)
            }

        }

    }

    /**
     * Presenter callback after the Facebook flow: it closes the progress dialog and copies the
     * name and email into the form. mFbResult is unchanged, so a later register tap still takes
     * the password path.
     */
    override fun finishFacebookRegister(fbResult: FacebookGraphResult) {
        hideProgressDialog()
        updateFacebookInfo(fbResult)
    }

    /**
     * Navigation is requested before finish() so this screen leaves the back stack once
     * registration succeeds.
     */
    override fun finishRegister() {
        presenter.navigateToSplash()
        finish()
    }

    /**
     * Forwards only the Facebook login and share request codes to the presenter's callback
     * manager, which delivers the SDK result. Other codes go only to super.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            presenter.getCallbackManager().onActivityResult(requestCode, resultCode, data)
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
            presenter.getCallbackManager().onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen, edge-to-edge drawing is why initInsets adds the status bar height and sizes
        // the rows by hand.
        WindowHelper.setFullScreen(this)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Must be read before initUi, which decides password visibility and the prefilled text
        // from it.
        mFbResult = intent.getParcelableExtra(EXTRA_RESULT_FB)
        initUi()
        val fbLoginManager = FacebookLoginManager(this)
        val router = RouterHelper(this)
        // The presenter gets the Facebook manager, this activity as its view and a router, and is
        // initialised right away.
        presenter = RegisterPresenter(fbLoginManager, this, router).also {
            it.initialize()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its own resources when the activity ends.
        presenter.onDestroy()
    }

    /**
     * Fills the view interface's no-argument error call with the registration error text via the
     * base class overload.
     */
    override fun showErrorDialog() {
        showErrorDialog(R.string.error_register)
    }
}
