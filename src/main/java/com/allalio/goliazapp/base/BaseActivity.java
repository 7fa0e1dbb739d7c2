/*
 * Base activity that applies night mode and an optional language override before inflating the
 * layout, then installs an optional toolbar with a custom title view as the action bar. It tracks
 * started and foreground state through lifecycle callbacks and offers helpers for progress and
 * error dialogs, a connectivity check and toolbar looks. Dialog creation and dismissal go through
 * runOnUiThread so they can be called from other threads, and onStop hides any progress dialog.
 */
package com.allalio.goliazapp.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.shared.helpers.NetworkHelper;
import com.allalio.goliazapp.shared.helpers.NightModeHelper;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.utils.SnackBars;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.ToolbarTextView;

import java.util.Locale;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {

	protected static final int NO_LAYOUT = -1;
	/**
	 * Static, so a value set through setLocale applies to every activity created afterwards; null
	 * leaves the device language unchanged.
	 */
	private static String sLocale;
	private NetworkHelper networkHelper;
	protected Toolbar toolbar;
	private AlertDialog mErrorDialog;
	private boolean mForeground;
	private ProgressDialog mProgressDialog;
	private boolean mStarted;
	private ToolbarTextView mTitleTv;

	public static void setLocale(String locale) {
		sLocale = locale;
	}

	private void applyLocale(String sLocale) {
		if (sLocale == null)
			return;
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Only a lowercased language is used to build the Locale, and updateConfiguration changes
		// this activity's Resources in place.
		conf.setLocale(new Locale(sLocale.toLowerCase())); // API 17+ only.
		res.updateConfiguration(conf, dm);
	}

	protected Context getContext() {
		return this;
	}

	public TextView getTitleTv() {
		return mTitleTv;
	}

	protected abstract int getLayoutResource();

	public String getToolBarTitle() {
		return mTitleTv.getText().toString();
	}

	protected Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * Check if the device is connected to internet
	 */
	protected boolean hasInternet() {
		// networkHelper is created at the end of onCreate, so this check must not run earlier;
		// when offline it shows the snackbar and returns false.
		if (!networkHelper.isNetworkAvailable()) {
			showInternetSnackBar();
			return false;
		}
		return true;
	}

	public void hideProgressDialog() {
		// The dialog is dismissed but the field keeps its reference until showProgressDialog
		// replaces it.
		runOnUiThread(() -> {
			if (mProgressDialog != null) mProgressDialog.dismiss();
		});
	}

	public void hideToolbar() {
		toolbar.setVisibility(View.GONE);
	}

	public final boolean isInForeground() {
		return mForeground;
	}

	public final boolean isStarted() {
		return mStarted;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Utilities.hideKeyboard(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Night mode is set before super.onCreate so the theme is chosen before any views are
		// created.
		AppCompatDelegate.setDefaultNightMode(new NightModeHelper(this).getUiMode());
		super.onCreate(savedInstanceState);
		Timber.d("TimberLog BaseLifeCycle onCreate: " + getTaskId() + " started: " + mStarted + " Classname: " + getClass().getName() + " isTaskRoot: " + isTaskRoot() + " savedState: " + savedInstanceState);
		applyLocale(sLocale);
		// With NO_LAYOUT the subclass sets its own content, and the toolbar lookup below finds one
		// only if that content is already in place.
		if (getLayoutResource() != NO_LAYOUT)
			setContentView(getLayoutResource());

		toolbar = findViewById(R.id.toolbar);

		if (toolbar != null) {

			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle("");
				getSupportActionBar().setHomeButtonEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

			// mTitleTv is set only when a toolbar exists; getTitleTv, getToolBarTitle and
			// setToolbarTitle depend on it.
			mTitleTv = toolbar.findViewById(R.id.toolbar_title_text);
		}
		setResizeTitleEnabled(true);
		networkHelper = new NetworkHelper(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Timber.d("TimberLog BaseLifeCycle onDestroy: " + getTaskId() + " started: " + mStarted + " Classname: " + getClass().getName());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow acts like the back key, including the keyboard hiding in
		// onBackPressed.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mForeground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mForeground = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mStarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mStarted = false;
		hideProgressDialog();
	}

	protected void setHomeAsUpEnabled(boolean enabled) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
			getSupportActionBar().setHomeButtonEnabled(enabled);
			if (!enabled) {
				// A null indicator restores the theme's default up arrow.
				getSupportActionBar().setHomeAsUpIndicator(null);
			}
		}
	}

	public void setNavigationIcon(int imageResId) {
		toolbar.setNavigationIcon(imageResId);
	}

	public void setResizeTitleEnabled(boolean enabled) {
		if (mTitleTv != null) mTitleTv.enableResize(enabled ? toolbar : null);

	}

	protected void setToolbarBackgroundResource(int resId) {
		if (toolbar != null) toolbar.setBackgroundResource(resId);
	}

	public void setToolbarTitle(String title) {
		// Text goes to the custom title view, because the action bar's own title is blanked in
		// onCreate.
		if (getSupportActionBar() != null) mTitleTv.setText(title);
	}

	public void setToolbarTitle(int title) {
		if (getSupportActionBar() != null) mTitleTv.setText(title);
	}

	protected void setToolbarTransparent() {
		if (toolbar != null) {
			toolbar.setBackground(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		}
	}

	public void showErrorDialog(int resId) {
		showErrorDialog(null, resId, null);
	}

	public void showErrorDialog(String message) {
		// NO_LAYOUT is passed only as a placeholder id; the non-null message is used instead.
		showErrorDialog(message, NO_LAYOUT, null);
	}

	public void showErrorDialog(String message, View.OnClickListener listener) {
		showErrorDialog(message, NO_LAYOUT, listener);
	}

	public void showErrorDialogFromCode(int serverCode) {
		String errorMessage;
		// Codes present in RT.SERVER_ERRORS map to their own string; any other code falls back to
		// error_700.
		if (RT.SERVER_ERRORS.containsKey(serverCode)) {
			errorMessage = getString(RT.SERVER_ERRORS.get(serverCode));
		} else {
			errorMessage = getString(R.string.error_700);
		}
		hideProgressDialog();
		showErrorDialog(errorMessage);
	}

	public void showInternetSnackBar() {
		SnackBars.noInternetSnackbar(this);
	}

	public void showProgressDialog(String message) {
		// Dismissing first keeps at most one progress dialog; both steps run on the UI thread in
		// call order.
		hideProgressDialog();
		runOnUiThread(() -> {
			mProgressDialog = new ProgressDialog(BaseActivity.this, R.style.AlertDialogAppTheme);
			mProgressDialog.setMessage(message);
			// Not cancelable, so only hideProgressDialog, onStop, a server error or an error
			// dialog closes it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		});
	}

	public void showToolbar() {
		toolbar.setVisibility(View.VISIBLE);
	}

	private void showErrorDialog(String pMessageStr, int pMessageId, final View.OnClickListener listener) {
		hideProgressDialog();

		final AllalioDialogs.Builder pError = new AllalioDialogs.Builder(BaseActivity.this);
		// Inflating and setting the text happen on the calling thread; only building and showing
		// the dialog move to the UI thread.
		final View view = getLayoutInflater().inflate(R.layout.dialog_custom_error, null, false);
		pError.view(view);

		final FontTextView textView = view.findViewById(R.id.text_message);
		// A non-null string takes priority over the resource id.
		if (pMessageStr != null) textView.setText(pMessageStr);
		else textView.setText(pMessageId);

		final FontTextView btnOk = view.findViewById(R.id.text_ok);
		runOnUiThread(() -> {
			final AlertDialog dialog = pError.build();
			mErrorDialog = dialog;
			// The caller's listener runs first, and the dialog is dismissed whether or not a
			// listener was given.
			btnOk.setOnClickListener(v -> {
				if (listener != null) listener.onClick(v);
				dialog.dismiss();
			});
			mErrorDialog.show();
		});
	}
}
