/*
 * Shows one finished activity record passed in through an Intent, lets the user add a comment,
 * attach a photo and toggle sharing, then posts it as a queued task. getStartingIntent packs the
 * record and options as extras, onCreate unpacks them and restores any photo path saved in
 * onSaveInstanceState, and initUi binds the views. sendPost builds the request from the record,
 * queues it under RC_ACTIV_POST, and the request callbacks onPre and onCompleted drive the
 * progress dialog and what follows. On success the shared data managers are reloaded, an optional
 * share runs through ShareView, and the user ends on the main screen, possibly after a nutrition
 * notice. On failure the user can retry, cancel or cache the request in preferences; photo picking
 * goes through the PhotoGun singleton, whose listener is set to this screen and cleared in
 * onDestroy.
 */
package com.allalio.goliazapp.save;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.internal.CallbackManagerImpl;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IActiv;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.PhotoGun;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.helpers.DataManagerHelper;
import com.allalio.goliazapp.helpers.NightModeHelper;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.views.ShareView;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SaveActivity extends BaseActivity implements DialogInterface.OnClickListener, RequestTask.IRequestListener, DialogInterface.OnDismissListener, View.OnClickListener, PhotoGun.IPhotoListener {

    private static final int LAYOUT = R.layout.activity_save;
    /**
     * Intent and saved-state keys; EXTRA_DAY_STATUS carries the allowAddPostDetails flag, not a
     * day status value.
     */
    private final static String EXTRA_ACTIV = "EXTRA_ACTIV";
    private final static String EXTRA_DAY_STATUS = "EXTRA_DAY_STATUS";
    private final static String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * Request built from mActiv in sendPost; kept so the send-later button in onCompleted can
     * serialize it, and set to null after a successful save.
     */
    private RT mRt;
    private IActiv mActiv;
    private AlertDialog mDialog;
    private TextView mMessageTv;
    private TextView mPointsTv;
    /**
     * Currently attached photo, null when none; saved by path across activity recreation under
     * EXTRA_FILE_PATH.
     */
    private File mPhotoFile;
    /**
     * Set only when the save response has data.new_diet_values true; decides whether
     * checkAndShowNutritionDialog shows a dialog or navigates at once.
     */
    private boolean mShowNutrition;
    private AlertDialog mNutritionDialog;
    private View mExoLayout;

    private TextView mTitleTv;
    private ImageView mMoonsIv;
    private TextView mTimeTv;
    private ImageView mPbIv;

    private ImageView mShareIv;
    private ImageView mPhotoIv;
    private ImageView mCloseIv;
    private ImageView mIv;
    private EditText mCommentEt;
    private RouterHelper routerHelper;
    private FeedManager feedManager;
    private LinearLayout contentLinearL;
    private RelativeLayout bottomContainerRL;
    /**
     * Controls whether the comment area, bottom container and photo button are shown.
     */
    private boolean mAllowAddPostDetails;
    private String mMessage;
    private ShareView shareView;
    private static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";
    private NightModeHelper nightModeHelper;

    /**
     * Defaults to allowing post details and to an empty message.
     */
    public static Intent getStartingIntent(final Context context, final IActiv activ) {
        return getStartingIntent(context, activ, true, "");
    }

    public static Intent getStartingIntent(final Context context, final IActiv activ, final String message) {
        return getStartingIntent(context, activ, true, message);
    }

    /**
     * The record is read back with getParcelableExtra in onCreate, so it must travel as a
     * Parcelable.
     */
    public static Intent getStartingIntent(final Context context, final IActiv activ, final boolean allowAddPostDetails, final String message) {
        final Intent intent = new Intent(context, SaveActivity.class);
        intent.putExtra(EXTRA_ACTIV, activ);
        intent.putExtra(EXTRA_DAY_STATUS, allowAddPostDetails);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActiv = getIntent().getParcelableExtra(EXTRA_ACTIV);
        // feedManager and routerHelper are set before the null check, but nightModeHelper and the
        // views are not, so a missing record finishes without binding any UI.
        feedManager = DataManager.getManager(FeedManager.class);
        routerHelper = new RouterHelper(this);
        if (mActiv == null) {
            finish();
            return;
        }
        nightModeHelper = new NightModeHelper(this);
        // A missing extra gives false here, while every factory method above writes a value, true
        // by default.
        mAllowAddPostDetails = getIntent().getBooleanExtra(EXTRA_DAY_STATUS, false);
        mMessage = getIntent().getStringExtra(EXTRA_MESSAGE);
        // Reattaches a photo chosen before the activity was recreated; initUi then loads it
        // through setImagePhoto.
        if (savedInstanceState != null) {
            final String photoPath = savedInstanceState.getString(EXTRA_FILE_PATH);
            if (photoPath != null) {
                mPhotoFile = new File(photoPath);
            }
        }
        initUi();
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected void onDestroy() {
        // Cancels the queued post and detaches both listeners so results never reach a destroyed
        // activity; PhotoGun is a shared instance, so its listener must be cleared explicitly.
        TaskManager.cancelTasks(RT.RC_ACTIV_POST);
        if (mRt != null) {
            mRt.setRequestListener(null);
        }
        PhotoGun.get().listener(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        if (mPhotoFile != null) {
            outState.putString(EXTRA_FILE_PATH, mPhotoFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PhotoGun.get().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded to the ShareView callback; a successful result with data and
        // a failed one both continue to checkAndShowNutritionDialog, the failure only after the
        // error dialog is clicked.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
            hideProgressDialog();
            if (shareView != null) {
                shareView.mCallback.onActivityResult(requestCode, resultCode, data);
            }
            if (resultCode == Activity.RESULT_OK && data != null) {
                checkAndShowNutritionDialog();
            } else {
                showErrorDialog(getString(R.string.activity_save_dialog_share_failed_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkAndShowNutritionDialog();
                    }
                });
            }
        } else if (requestCode == 1001 || requestCode == 1002) {
            // Request codes 1001 and 1002 are handed to PhotoGun, which reports the picked file
            // back through onDone.
            PhotoGun.get().listener(this).onActivityResult(getContext(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press shows the cancel confirmation; a back press while it is showing
        // goes to the default handling. Choosing Yes finishes through onClick(DialogInterface,
        // int).
        if (!(mDialog != null && mDialog.isShowing())) {
            showDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void initUi() {
        // The exercise row layout is reused with its underline, dot line, icon, arrow and time-ago
        // parts hidden.
        mExoLayout = findViewById(R.id.layout_exercise);
        mExoLayout.findViewById(R.id.view_underline).setVisibility(View.GONE);
        mExoLayout.findViewById(R.id.view_left_line_with_little_tiny_dot).setVisibility(View.GONE);
        mExoLayout.findViewById(R.id.image_icon).setVisibility(View.GONE);
        mExoLayout.findViewById(R.id.image_arrow).setVisibility(View.GONE);
        mExoLayout.findViewById(R.id.text_time_ago).setVisibility(View.GONE);

        mTitleTv = (TextView) mExoLayout.findViewById(R.id.text_title);
        mMoonsIv = (ImageView) mExoLayout.findViewById(R.id.image_raised);
        mTimeTv = (TextView) mExoLayout.findViewById(R.id.text_value);
        mPbIv = (ImageView) mExoLayout.findViewById(R.id.image_pb);

        mMessageTv = (TextView) findViewById(R.id.message_tv);
        contentLinearL = (LinearLayout) findViewById(R.id.content_linearlayout);
        // INVISIBLE rather than GONE keeps the space these views take in the layout.
        contentLinearL.setVisibility(mAllowAddPostDetails ? View.VISIBLE : View.INVISIBLE);
        bottomContainerRL = (RelativeLayout) findViewById(R.id.container_post_bottom);
        bottomContainerRL.setVisibility(mAllowAddPostDetails ? View.VISIBLE : View.INVISIBLE);
        // The view id comes from the Facebook library's R class rather than the app's own.
        mIv = (ImageView) findViewById(com.facebook.R.id.image);
        mCloseIv = (ImageView) findViewById(R.id.image_close);
        mPhotoIv = (ImageView) findViewById(R.id.image_photo);
        mPhotoIv.setVisibility(mAllowAddPostDetails ? View.VISIBLE : View.INVISIBLE);
        mShareIv = (ImageView) findViewById(R.id.image_share);
        mCloseIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mPhotoIv.setOnClickListener(this);
        mPointsTv = (TextView) findViewById(R.id.text_points);
        mCommentEt = (EditText) findViewById(R.id.edit_text_post_comment);
        setToolbarBackgroundResource(R.color.colorPrimaryDark);
        setToolbarTitle(R.string.save);
        mExoLayout.setBackgroundResource(R.color.background_bar);

        mTitleTv.setAllCaps(false);
        mTitleTv.setText(mActiv.getName());
        int visibility = mActiv.isThreeMoons() ? View.VISIBLE : View.GONE;
        mMoonsIv.setVisibility(visibility);
        // Both branches choose the same drawable.
        if (mActiv.isThreeMoons()) {
            mMoonsIv.setImageResource((nightModeHelper.isInLightMode()) ? R.drawable.ic_moons_24dp : R.drawable.ic_moons_24dp);
        }
        // A pb icon of 0 means no icon, so the view is hidden.
        if (mActiv.getPbIcon() != 0) {
            mPbIv.setImageResource(mActiv.getPbIcon());
        } else {
            mPbIv.setVisibility(View.GONE);
        }
        mTimeTv.setText(mActiv.getValue());
        // Negative points hide the text. For example points 10 and bonus 5 give "10 Pts + 5 Bonus
        // = 15 Pts", while bonus 0 gives just "10 Pts".
        if (mActiv.getPoints() >= 0) {
            String message = mActiv.getPoints() + " Pts";
            if (mActiv.getBonusPoints() != 0) {
                message += " + " + mActiv.getBonusPoints() + " Bonus = " + (mActiv.getPoints() + mActiv.getBonusPoints()) + " Pts";
            }
            mPointsTv.setText(message);
            mPointsTv.setVisibility(View.VISIBLE);
        } else {
            mPointsTv.setVisibility(View.GONE);
        }
        mMessageTv.setText(mMessage);
        setImagePhoto();
    }

    private void setImagePhoto() {
        if (mPhotoFile != null) {
            // Skipping the disk and memory caches makes each load read the file as it is now
            // rather than a cached copy.
            Glide.with(getContext()).load(mPhotoFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(mIv);
        } else {
            // With no photo the image is cleared and Glide's memory cache emptied on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.clear(mIv);
                    Glide.get(getContext()).clearMemory();
                }
            });
        }
        // The close button is shown exactly when a photo is attached.
        setCloseVisibility();
    }

    private void setCloseVisibility() {
        mCloseIv.setVisibility((mPhotoFile != null) ? View.VISIBLE : View.GONE);
    }

    private void showDialog() {
        // Built once and reused; No has no listener and only dismisses, Yes goes to this
        // activity's dialog onClick.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(this, R.style.AlertDialogAppTheme)
                    .setTitle(R.string.activity_save_exercise_post_cancel_title)
                    .setMessage(R.string.activity_save_message_exercise_post_cancel)
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes, this)
                    .create();
        }
        mDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Home acts like back; posting always reports the item as handled, since sendPost
            // returns true on every path.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_post:
                return sendPost();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void checkAndShowNutritionDialog() {
        // Without the nutrition flag the user goes straight to the main screen; otherwise the
        // dialog's OK only dismisses, and onDismiss then navigates.
        if (!mShowNutrition) {
            routerHelper.navigateToMainActivitySelectingView(0, -1, null);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogAppTheme);
            builder.setTitle(R.string.activity_save_message_additional_training);
            builder.setMessage(R.string.activity_save_dialog_nutrition_message);
            builder.setPositiveButton(getString(R.string.ok_uppercase), null);
            builder.setOnDismissListener(this);
            mNutritionDialog = builder.show();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.image_close:
                closeClick();
                break;
            case R.id.image_photo:
                onPhotoClick();
                break;
            case R.id.image_share:
                // The share button is a toggle; its selected state decides after a successful save
                // whether sendFbShare runs, and is stored as the "fb" extra when sending later.
                v.setSelected(!v.isSelected());
                break;
        }
    }

    private void onPhotoClick() {
        // The listener is set before showing the sheet so the result, arriving through
        // onActivityResult, reaches onDone.
        PhotoGun.get().listener(this)
                .showBottomSheet(this, R.style.BottomSheetAppTheme, R.layout.dialog_bottom_sheet_photo,
                        R.id.text_title, R.id.text_take_photo, R.id.text_open_image,
                        getString(R.string.photo_camera_handler_message_choose_an_option));
    }

    private boolean sendPost() {
        // While the post task is the current task a second tap is ignored, so no duplicate post is
        // queued.
        if (TaskManager.getCurrentTaskId() == RT.RC_ACTIV_POST) {
            return true;
        }
        final String commentString = mCommentEt.getText().toString();
        mRt = getRt();
        // Without a request there is nothing to send, so the user is told and the screen closes.
        if (mRt == null) {
            Toast.makeText(this, R.string.activity_save_error_null_rt, Toast.LENGTH_LONG).show();
            finish();
            return true;
        }
        // An empty comment is left out of the request; a photo, if attached, is sent under
        // "photo".
        if (!commentString.isEmpty()) {
            mRt.addParams("comment", commentString);
        }
        if (mPhotoFile != null) {
            mRt.setImages("photo", mPhotoFile);
        }
        mRt.setRequestListener(this);
        // A timeout is only logged; no dialog or retry follows from it.
        mRt.setErrorListener(new RequestTask.ITimeoutListener() {
            @Override
            public void onTimeout(final int requestId) {
                Timber.e("code: " + requestId);
            }
        });
        // The post is queued, moved ahead of other tasks, then started.
        TaskManager.newTask(mRt, RT.RC_ACTIV_POST);
        TaskManager.prioritize(RT.RC_ACTIV_POST);
        TaskManager.executeNextTask();
        return true;
    }

    private RT getRt() {
        return mActiv.getRt(this);
    }

    private void sendFbShare() {
        showProgressDialog(getString(R.string.activity_save_message_requesting_facebook_share));
        // The share view is built off-screen from the record and the currently shown photo, drawn
        // to a bitmap and shared; the progress dialog stays up until onActivityResult receives the
        // share result.
        shareView = new ShareView(getContext());
        shareView.setActiv(mActiv);
        if (mIv.getDrawable() != null) {
            shareView.getImage().setImageDrawable(mIv.getDrawable());
        }
        shareView.loadBitmapFromView();
        shareView.fbShare(this);
    }

    private void closeClick() {
        // Clearing the file and reloading clears the image and hides the close button.
        mPhotoFile = null;
        setImagePhoto();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only the positive button of the cancel dialog closes the screen; other dialogs using
        // this listener are ignored.
        if (dialog == mDialog && which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Dismissing the nutrition notice, by OK or otherwise, sends the user to the main screen.
        if (dialog == mNutritionDialog) {
            routerHelper.navigateToMainActivitySelectingView(0, -1, null);
        }
    }

    @Override
    public void onPre(final int requestId) {
        // The progress dialog shown here is hidden at the start of onCompleted.
        showProgressDialog(getString(R.string.saving_activity));
    }

    @Override
    public void onCompleted(final int requestId, final JSONObject response, final int status) {
        // The task manager is notified before the status is checked, so it happens on success and
        // failure alike.
        TaskManager.notifyTaskFinish(response);
        hideProgressDialog();
        // A nonzero status is a failure; Retry calls sendPost again, which builds a fresh request
        // from the record.
        if (status != 0) {
            new AlertDialog.Builder(this, R.style.AlertDialogAppTheme)
                    .setTitle(getString(R.string.error))
                    .setMessage(R.string.activity_save_not_possible_to_save_activity)
                    .setPositiveButton(R.string.activity_save_retry_message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            sendPost();
                        }
                    })
                    .setNeutralButton(R.string.cancel, null)
                    .setNegativeButton(R.string.activity_save_message_send_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Send later stores the serialized request plus the display fields of
                            // the record and the share toggle as JSON under PREFERENCE_CACHED_ACT,
                            // then goes to the main screen.
                            final RequestTask.Serializer serializer = mRt.getSerializer()
                                    .addExtras("fb", mShareIv.isSelected());
                            if (mPhotoFile != null) {
                                serializer.addExtras("image", mPhotoFile.getAbsolutePath());
                            }
                            serializer.addExtras("icon", mActiv.getPbIcon())
                                    .addExtras("name", mActiv.getName())
                                    .addExtras("moons", mActiv.isThreeMoons())
                                    .addExtras("value", mActiv.getValue());
                            final String extra = new Gson().toJson(serializer);
                            SPM.setStringValue(getContext(), "PREFERENCE_CACHED_ACT", extra);
                            routerHelper.navigateToMainActivity(-1, null);
                        }
                    })
                    .show();
            return;
        }
        // After success the request is dropped and the activity list, feed and pt data are
        // reloaded before the share or nutrition step.
        mRt = null;
        DataManagerHelper.reloadActivities();
        feedManager.reload();
        reloadPt();
        try {
            // A response without data.new_diet_values leaves the nutrition flag unset; the share
            // and the navigation below still run.
            if (response.optJSONObject("data") != null
                    && response.getJSONObject("data").optBoolean("new_diet_values")) {
                mShowNutrition = true;
            }
            // A JSONException before this point only prints its trace, so neither the share nor
            // the nutrition step runs.
            if (mShareIv.isSelected()) {
                sendFbShare();
            } else {
                checkAndShowNutritionDialog();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pt data is reloaded only when the manager reports it has some.
     */
    private void reloadPt() {
        final PtManager ptManager = DataManager.getManager(PtManager.class);
        if (ptManager.hasPt()) {
            ptManager.reload();
        }
    }

    @Override
    public void onCompletedAsync(final int requestId, final JSONObject response) {
    }

    @Override
    public void onDone(final File file) {
        // The current photo is cleared first, so a failed pick leaves no photo attached and shows
        // an error instead.
        closeClick();
        if (file == null) {
            showErrorDialog(getString(R.string.error_loading_photo_message));
            return;
        }
        mPhotoFile = file;
        setImagePhoto();
    }

    @Override
    public void noPermissions(final int rq) {
        // Codes 1003 and 1004 each map to a permission message; any other code shows nothing.
        String message = null;
        switch (rq) {
            case 1003:
                message = getString(R.string.photogun_message_no_permissions_take_pic);
                break;
            case 1004:
                message = getString(R.string.photogun_message_no_permissions_get_pic_gallery);
                break;
        }
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

}
