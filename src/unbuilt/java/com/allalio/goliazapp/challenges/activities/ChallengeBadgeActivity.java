/*
 * Shows the user's challenge badges in a list fetched from the server, and lets the user save a
 * tapped badge image to the device after a storage permission check and a confirmation dialog.
 * onCreate fires the request, then binds views and builds the recycler around the still-empty
 * mBadges list. When the response arrives, onCompleted swaps in the parsed list and toggles the
 * empty-state text. A tap stores the bitmap and badge name in fields that the save dialog reads
 * later, possibly only after the permission callback. Closing the screen tells ProfileManager to
 * reload.
 */
package com.allalio.goliazapp.challenges.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.challenges.adapters.ChallengeBadgesAdapter;
import com.allalio.goliazapp.challenges.model.Badge;
import com.allalio.goliazapp.profile.data.managers.ProfileManager;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.utils.ImageUtils;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeBadgeActivity extends BaseActivity
        implements RequestTask.IRequestListener, ChallengeBadgesAdapter.IClickListener {

    private static final String TAG = ChallengeBadgeActivity.class.getSimpleName();
    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult to reopen the save flow.
     */
    private static final int WRITE_STORAGE_PERMISSION_RC = 0;

    @BindView(R.id.title_tv) FontTextView     titleTv;
    @BindView(R.id.recycler_badges) RecyclerView  recyclerBadges;
    @BindView(R.id.text_no_badges) FontTextView textNoBadges;

    private ChallengeBadgesAdapter mAdapter;
    /**
     * Must stay the same list the adapter shows, because onItemClick indexes it by adapter
     * position.
     */
    private ArrayList<Badge>       mBadges = new ArrayList<>();
    private String                 mBadgeName;
    /**
     * This field and mBadgeName are set on each tap and read by the dialog's positive button, so
     * they carry the tapped badge across the permission round trip.
     */
    private Bitmap                 bmpToSave;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ChallengeBadgeActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only the first grant result is checked. On a denial nothing is shown, and the user must
        // tap the badge again to retry.
        switch (requestCode) {
            case WRITE_STORAGE_PERMISSION_RC:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showDialogToSave();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override protected int getLayoutResource() {
        return R.layout.activity_challenge_badge;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before setupRecycler, so onCompleted depends on mAdapter already
        // existing when the response is delivered.
        requestBadges();
        setupUI();
        setupRecycler();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Reloads profile data on exit.
        DataManager.getManager(ProfileManager.class).reload();
    }

    private void setupUI() {
        ButterKnife.bind(this);

        titleTv.setText(R.string.challenges_badges_title);
    }

    private void requestBadges() {
        new RT(this, 83).setRequestListener(this).execute();
    }

    private void setupRecycler() {
        recyclerBadges.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChallengeBadgesAdapter(this, mBadges, this);
        recyclerBadges.setAdapter(mAdapter);
    }

    /**
     * Builds a yes/no dialog. Only "yes" writes bmpToSave under mBadgeName through the content
     * resolver, and a snackbar reports the outcome.
     */
    private void showDialogToSave() {
        new AllalioDialogs.Builder(this)
                .title(R.string.challenge_badge_dialog_title)
                .message(R.string.challenge_badge_dialog_message)
                .positiveText(R.string.yes)
                .positiveClickListener((dialogInterface, i) -> {
                    try {
                        ImageUtils
                                .insertImage(getContentResolver(), bmpToSave, mBadgeName, "");
                        Snackbar.make(findViewById(android.R.id.content),
                                R.string.challenge_badge_activity_badge_saved, Snackbar.LENGTH_LONG)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(findViewById(android.R.id.content),
                                R.string.challenge_badge_activity_save_error, Snackbar.LENGTH_LONG)
                                .show();
                    }
                }).negativeText(R.string.no).build().show();
    }

    @Override public void onPre(int rc) {}

    @Override public void onCompletedAsync(int rc, JSONObject response) {}

    @Override public void onCompleted(int rc, JSONObject response, int responseCode) {
        // A null response leaves the list, adapter and empty-state text as they were.
        if (response == null) {
            return;
        }
        try {
            JSONArray badgesArray = response.getJSONArray("data");
            // Gson needs the TypeToken subclass to keep the ArrayList<Badge> element type. The
            // parsed list replaces mBadges, so later taps index the new data.
            mBadges = new Gson().fromJson(badgesArray.toString(), new TypeToken<ArrayList<Badge>>() {
            }.getType());
            mAdapter.updateData(mBadges);
            // For example, an empty "data" array gives size 0, which shows the "no badges" text
            // and hides nothing else.
            textNoBadges.setVisibility(mBadges.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void onItemClick(Bitmap bmp, int position) {
        bmpToSave = bmp;
        mBadgeName = mBadges.get(position).badge_name;
        // If the permission is already granted, the dialog opens at once. Otherwise it opens from
        // onRequestPermissionsResult once the user grants it.
        if (ContextCompat
                .checkSelfPermission(ChallengeBadgeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            WRITE_STORAGE_PERMISSION_RC);
        } else {
            showDialogToSave();
        }
    }
}
