/*
 * Hosts the profile pager: four pages (profile, two friends lists, profile) under a header bound
 * to the session user through UserProfileViewAdapter. A picture change starts from the header
 * image, which opens a PhotoGun bottom sheet. Activity and permission results are forwarded to
 * PhotoGun, and onDone sends the chosen file to SessionManager. Load 36 shows a blocking progress
 * dialog on start and, on finish, dismisses it and refreshes the picture. Selecting a friends page
 * sends a local broadcast to trigger its loading, and onDestroy detaches this fragment from every
 * manager.
 */
package com.allalio.goliazapp.profile.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.PhotoGun;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.profile.adapters.UserProfileViewAdapter;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;

import java.io.File;
import java.util.ArrayList;

@Deprecated
public class ProfilePagerFragment extends PagerFragment
        implements UserProfileViewAdapter.IOnClickListener, DataManager.IDataListener, PhotoGun.IPhotoListener {
  private static final int RC_INTENT_CHOOSER = 15;
  /**
   * A RESULT_OK for this request clears the notification counter shown in the header.
   */
  private static final int RC_NOTIFICATION_ACT = 16;

  private UserProfileViewAdapter mProfileAdapter;
  private LocalBroadcastManager profileBroadcast;

  private SessionManager mManager;

  private AlertDialog mPermissionsDialog;
  /**
   * Created on the first load 36 and reused on later ones.
   */
  private ProgressDialog mProgressDialog;

  /**
   * List order fixes page positions; onPageSelected relies on positions 1 and 2 being the friends
   * lists. The list is raw-typed so it can be stored as a Parcelable list.
   */
  public static ProfilePagerFragment newInstance() {
    final ArrayList initializers = new ArrayList<>(4);
    initializers.add(new ProfileFragment.Initializer(null, null));
    initializers.add(new FriendsFragment.Initializer(null, null));
    initializers.add(new FriendsFragment.Initializer(null, null));
    initializers.add(new ProfileFragment.Initializer(null, null));

    final Bundle args = new Bundle();
    args.putParcelableArrayList("ARGUMENT_DATA", initializers);
    args.putInt("ARGUMENT_VIEW", R.layout.layout_profile);
    args.putInt("ARGUMENT_HEIGHT", 180);
    args.putInt("ARGUMENT_BACKGROUND", R.drawable.bg_profile_1200_1800);
    args.putBoolean("ARGUMENT_SWIPE", true);

    final ProfilePagerFragment fragment = new ProfilePagerFragment();
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Only ids 1004 and 1003 have messages; any other id returns without showing a dialog.
   */
  @Override
  public void noPermissions(int id) {
    String message = null;
    switch (id) {
      case 1004:
        message = getString(R.string.photogun_message_no_permissions_get_pic_gallery);
        break;
      case 1003:
        message = getString(R.string.photogun_message_no_permissions_take_pic);
        break;
    }

    if (message == null) return;

    mPermissionsDialog = new AllalioDialogs.Builder(getActivity()).title(
        R.string.fragment_profile_pager_message_permission_error)
        .message(message)
        .positiveText(R.string.ok_uppercase)
        .build();
    mPermissionsDialog.show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case RC_NOTIFICATION_ACT:
        if (resultCode == Activity.RESULT_OK) {
          // Resets the counter on the cached user object, then rebinds the header from it.
          mManager.getUser().notification_counter = 0;
          mProfileAdapter.update(getContext(), mManager.getUser());
        }
        break;
      // Photo picker request codes handled by PhotoGun
      case 1001:
      case 1002:
        // Both photo picker codes go to PhotoGun, which calls back onDone with the resulting file.
        PhotoGun.get().onActivityResult(getContext(), requestCode, resultCode, data);
        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mManager = DataManager.getManager(SessionManager.class);
    mManager.attach(this);
    // Local broadcasts reach only receivers inside this app process.
    profileBroadcast = LocalBroadcastManager.getInstance(getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    // mInnerView is available only after super.onCreateView has run, so the adapter must be built
    // after that call.
    mProfileAdapter = new UserProfileViewAdapter(getContext(), mInnerView, mManager.getUser(), true);
    mProfileAdapter.setListener(this);

    updateUi();
    return rootView;
  }

  @Override
  public void onDataChanged(int i, Object o) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy and drops this listener from every manager, not only
    // SessionManager.
    DataManager.detachAllManagersFrom(this);
  }

  @Override
  public void onDone(File photo) {
    // A cancelled or failed pick yields null and is ignored.
    if (photo == null) return;
    mManager.requestPictureChange(photo);
  }

  @Override
  public void onFinishLoading(int id, Object data) {
    switch (id) {
      case 36:
        // Relies on onStartLoading(36) having created the dialog first.
        mProgressDialog.dismiss();
        mProfileAdapter.updateProfilePicture(mManager.getUser());
        updateUi();
        break;
      case 34:
        // Load 34 refreshes the whole header rather than only the picture.
        mProfileAdapter.update(getContext(), mManager.getUser());
        updateUi();
        break;
    }
  }

  @Override
  public void onImageClick() {
    // The listener is set before showing the sheet so that onDone and noPermissions reach this
    // fragment.
    PhotoGun.get()
        .listener(this)
        .showBottomSheet(this, R.style.BottomSheetAppTheme, R.layout.dialog_bottom_sheet_photo, R.id.text_title,
            R.id.text_take_photo, R.id.text_open_image, getString(R.string.photo_camera_handler_message_choose_an_option));
  }

  @Override
  public void onPageSelected(int position) {
    super.onPageSelected(position);

    // Positions 0 and 3 send nothing; each friends page loads only when selected.
    if (position == 1)
      profileBroadcast.sendBroadcast(new Intent("LOAD_FOLLOWING_ACTION"));
    else if (position == 2) profileBroadcast.sendBroadcast(new Intent("LOAD_FOLLOWERS_ACTION"));
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // PhotoGun resumes the pending camera or gallery action once permissions are answered.
    PhotoGun.get().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @Override
  public void onStartLoading(int id) {
    // 36: profile picture upload
    if (id == 36) {
      if (mProgressDialog == null) {
        mProgressDialog = new ProgressDialog(getContext(), R.style.ProgressDialogAppTheme);
        mProgressDialog.setMessage(
            getString(R.string.fragment_profile_pager_dialog_message_progress_setting_user_photo));
        mProgressDialog.setCancelable(false);
      }

      // Shown again on each upload start, even when the dialog is reused.
      mProgressDialog.show();

    }
  }

  /**
   * Skipped while no session user is cached; otherwise the title is "Profile" with the user's
   * name, passed with code 4.
   */
  public void updateUi() {
    if (mManager.getUser() != null)
      updateNavigationTitle("Profile", mManager.getUser().getName(), 4);
  }
}
