/*
 * Shows the signed-in user's profile in an editable form and sends the edited profile to the
 * server. onCreate takes the session manager, registers this activity as its listener and builds
 * the User the form edits, then setupUi finds the fields, wires the birthdate and country pickers
 * and fills the fields from that User. The pickers write the chosen birthdate onto the User and
 * the chosen country name and code onto the country field. Save copies the field texts onto the
 * User and asks the manager for a profile change, whose progress comes back through onStartLoading
 * and onFinishLoading.
 */
package com.allalio.goliazapp.profile.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.DefaultCountryPicker;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.BirthdateHelper;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;
import com.allalio.goliazapp.users.User;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import timber.log.Timber;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener,
        CountryPickerListener, DataManager.IDataListener, DatePickerDialog.OnDateSetListener, IBlackAndWhiteButton {

    private static final int LAYOUT = R.layout.activity_edit_profile;
    private static final int EDIT_PROFILE_CONFIRM = 1;
    private static final int EDIT_PROFILE_ERROR_GENERIC = 2;
    private static final int EDIT_PROFILE_ERROR_700 = 3;

    private static final String FRAG_TAG_COUNTRY_PICKER = "countryPickerFragTag";

    private CoordinatorLayout coordinatorLayout;

    @BindView(R.id.edit_profile_save_btn)
    BlackAndWhiteButton saveBtn;

    private TextInputEditText mName;
    private TextInputEditText mBirthday;
    private TextInputEditText mCity;
    private TextInputEditText mCountry;
    private TextInputEditText mMotto;

    private User mUserData;
    private SessionManager mManager;
    private ProgressDialog mProgressDialog;
    private boolean mIsRunning;

    private DefaultCountryPicker mCountryPicker;
    private BirthdateHelper birthdateHelper;

    private boolean checkFormData() {
        return true;
    }

    private void sendDataToServer() {
        if (!checkFormData()) {
            return;
        }

        // Each text field overwrites its User value, so a cleared field is sent as an empty string
        // rather than keeping the old value.
        mUserData.name = mName.getText().toString();
        // mUserData.birthdate already holds the server form, set in onDateSet or loaded with the user.
        // A user without one sends it empty.
        if (mUserData.birthdate == null)
            mUserData.birthdate = "";
        mUserData.city = mCity.getText().toString();

        mUserData.country = mCountry.getText().toString();
        // The country code lives in the field's tag, set by updateUi or onSelectCountry;
        // Locale.ROOT keeps the lowercasing independent of the device language, so "FR" always
        // becomes "fr", and a missing tag sends null.
        mUserData.countryCode = mCountry.getTag() != null ? mCountry.getTag().toString().toLowerCase(Locale.ROOT) : null;

        mUserData.bio = mMotto.getText().toString();

        // The result does not return here; the manager reports it through onStartLoading and
        // onFinishLoading with RT.PROFILE_CHANGE_PROFILE.
        mManager.requestProfileChange(mUserData);
    }

    private void setupUi() {
        setHomeAsUpEnabled(true);
        setToolbarTitle(getString(R.string.activity_edit_profile_title));

        coordinatorLayout = findViewById(R.id.coordinator);

        mName = findViewById(R.id.edit_name_et);
        mBirthday = findViewById(R.id.edit_birth_et);
        mCity = findViewById(R.id.edit_city_et);
        mCountry = findViewById(R.id.edit_country_et);
        mMotto = findViewById(R.id.edit_motto_et);

        mBirthday.setOnClickListener(this);
        mCountry.setOnClickListener(this);

        mCountryPicker = DefaultCountryPicker.newInstance(getString(R.string.select_country), null);
        mCountryPicker.setListener(this);

        // Reads mUserData.birthdate, so mUserData must already be set when setupUi runs.
        birthdateHelper = new BirthdateHelper(this, this, mUserData.birthdate);

        saveBtn.setClickListener(this);

        updateUi();
    }

    /**
     * Maps a result code to a snackbar text; any code outside the three constants shows nothing.
     */
    private void showServerMessage(int result) {
        String message = null;
        switch (result) {
            case EDIT_PROFILE_CONFIRM:
                message = getString(R.string.activity_edit_profile_message_confirm);
                break;

            case EDIT_PROFILE_ERROR_GENERIC:
                message = getString(R.string.activity_edit_profile_message_error_generic);
                break;

            case EDIT_PROFILE_ERROR_700:
                message = getString(R.string.activity_edit_profile_message_error_700);
                break;
        }

        if (message != null) {
            Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    private void updateDateTextView() {
        // The birthday field is only filled when the User has a birthdate, and only with a
        // non-null formatted date from the helper, so otherwise it keeps its current text.
        if (mUserData.hasBirthdate()) {
            final String date = birthdateHelper.getDate();
            Timber.d("DEBUG_PT updateDateTextView: " + date);
            if (date != null) {
                mBirthday.setText(date);
            }
        }
    }

    private void updateUi() {
        mName.setText(mUserData.name);
        updateDateTextView();
        mCity.setText(mUserData.city);
        mCountry.setText(mUserData.country);
        mCountry.setTag(mUserData.countryCode);
        mMotto.setText(mUserData.bio);

        saveBtn.setTitle(getString(R.string.save));
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    public void onButtonClick(int id) {
        sendDataToServer();
    }

    @Override
    public void onClick(View view) {
        // Only the birthday and country fields register this listener; clicks from any other view
        // fall through without action.
        switch (view.getId()) {
            case R.id.edit_birth_et:
                birthdateHelper.showBirthdatePicker();
                break;

            case R.id.edit_country_et:
                mCountryPicker.show(getSupportFragmentManager(), FRAG_TAG_COUNTRY_PICKER);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager and the User must exist before setupUi, which reads mUserData, and
        // ButterKnife.bind must run first because setupUi uses saveBtn.
        mManager = DataManager.getManager(SessionManager.class);
        mManager.attach(this);
        // This User is the object the form edits and later sends to the server.
        mUserData = new User(mManager.getUser());

        ButterKnife.bind(EditProfileActivity.this);

        setupUi();
    }

    @Override
    public void onDataChanged(int requestId, Object data) {
        //No call here
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's date goes to the helper first, so both the server form stored on the User
        // and the shown text come from the same calendar value.
        birthdateHelper.setCalendarDate(year, monthOfYear, dayOfMonth);
        mUserData.birthdate = birthdateHelper.getDateForServer();
        updateDateTextView();
    }

    @Override
    protected void onDestroy() {
        // Detaching stops the manager from calling back into a destroyed activity, and dismissing
        // the dialog avoids leaking its window.
        mManager.detach(this);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onFinishLoading(int requestId, Object data) {
        switch (requestId) {
            case RT.PROFILE_CHANGE_PROFILE:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Utilities.hideKeyboard(this);

                // A null result counts as a failure; otherwise the feed is reloaded and RESULT_OK
                // tells the caller the profile changed, while this screen stays open.
                if (data == null) {
                    showServerMessage(EDIT_PROFILE_ERROR_GENERIC);
                } else {
                    showServerMessage(EDIT_PROFILE_CONFIRM);
                    DataManager.getManager(FeedManager.class).reload();
                    setResult(RESULT_OK);
                }
                break;
        }
    }

    @Override
    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
        mCountry.setText(name);
        // The tag carries the code that sendDataToServer reads back.
        mCountry.setTag(code);

        mCountryPicker.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // mIsRunning is true only between onStart and onStop, so onStartLoading shows a dialog
        // only while the activity is visible.
        mIsRunning = true;
    }

    @Override
    public void onStartLoading(int requestId) {
        switch (requestId) {
            case RT.PROFILE_CHANGE_PROFILE:
                if (mIsRunning) {
                    // When loading starts while stopped no dialog is made, which is why
                    // onFinishLoading checks mProgressDialog for null.
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setTitle(getString(R.string.activity_edit_profile_message_updating));
                    // Not cancelable, so the user cannot dismiss it before onFinishLoading does.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        mIsRunning = false;

        super.onStop();
    }
}
