/*
 * Shows one challenge as a small card on a pager page and reports taps on it. newInstance stores
 * the challenge as a parcelable argument. onCreateView inflates the layout, binds the card view,
 * then reads that argument back and passes it to bind. bind works out the status label, sets the
 * title, loads the photo from the local cache or the server, and installs the click handler. A tap
 * calls the listener set through setListener with the challenge id; after removeListener, taps do
 * nothing.
 */
package com.allalio.goliazapp.training.view.challenges;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.cache.CustomImageCache;
import com.allalio.goliazapp.challenges.helpers.ChallengeHelper;
import com.allalio.goliazapp.training.models.ChallengeStatus;
import com.allalio.goliazapp.training.view.AllalioSmallCardView;

public class ChallengeStatusFragment extends Fragment {

    private static final String EXTRA_CHALLENGE = "EXTRA_CHALLENGE";
    private static final int LAYOUT = R.layout.item_challenges_training;

    @BindView(R.id.card_challenge_1)
    AllalioSmallCardView card;

    private IOnChallengeStatusListener listener;

    public ChallengeStatusFragment() { }

    /**
     * The challenge travels in the arguments bundle rather than a constructor parameter, so the
     * framework can rebuild the fragment with the same challenge after recreation.
     */
    public static ChallengeStatusFragment newInstance(ChallengeStatus challenge) {
        ChallengeStatusFragment frag = new ChallengeStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CHALLENGE, challenge);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Must run while the fragment is attached, because getString needs a context; onCreateView
     * meets that. Order of precedence: closed (by flag or by end date) wins first. Then challenges
     * that cannot be subscribed show in_progress. Then past-due initial duties force in_progress.
     * Otherwise the label is subscribed or challenge_subscribe. Example: open, can subscribe, not
     * subscribed, duties past due gives in_progress followed by "...".
     */
    public void bind(final ChallengeStatus challenge) {
        String name = challenge.getName().toUpperCase();
        String status = getString(R.string.in_progress);
        boolean closed = challenge.is_close() || ChallengeHelper.Companion.isChallengeClosedByDate(challenge.getDate_end_m());
        if(closed) {
            status = getString(R.string.closed);
        } else {
            if(!challenge.getCan_subscribe()) {
                status = getString(R.string.in_progress);
            } else {
                if(challenge.is_subscribed()) {
                    status = getString(R.string.subscribed);
                    if(challenge.getHas_initial_duties_past_due()) {
                        status = getString(R.string.in_progress);
                    }
                } else {
                    status = getString(R.string.challenge_subscribe);
                    if(challenge.getHas_initial_duties_past_due()) {
                        status = getString(R.string.in_progress);
                    }
                }
            }
        }
        status += "...";
        card.setup(name, status);
        String photo = challenge.getPhoto();
        // The long id is narrowed to int for the image cache lookup and key.
        int challengeId = (int) challenge.getId();
        if(photo != null && !photo.isEmpty() && getContext() != null) {
            // A cached bitmap is shown at once. Otherwise the full server URL is built,
            // clearImageTopCacheDir is called for the "challenges" folder, and the card fetches
            // the image and caches it under the same photo name and id.
            Bitmap bitmap = CustomImageCache.Companion.hasImage(getContext(), photo, "challenges", challengeId);
            if(bitmap != null) { // image found locally, set it immediately
                card.setImageBitmap(bitmap);
            } else {
                String url = SPM.getCompleteServerImageUrl(getContext(), photo, null, null);
                CustomImageCache.Companion.clearImageTopCacheDir(getContext(), "challenges");
                card.setAndCacheImage(url, "challenges", photo, challengeId);
            }
        }
        card.setOnClickListener(view -> {
            if(listener != null) {
                listener.onChallengeStatusItemClick(challenge.getId());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT, container, false);
        ButterKnife.bind(this, view);

        // newInstance always puts the challenge here; without it the card keeps the layout's
        // default content.
        if(getArguments() != null) {
            bind(getArguments().getParcelable(EXTRA_CHALLENGE));
        }

        return view;
    }

    public void removeListener() {
        listener = null;
    }

    public interface IOnChallengeStatusListener {
        void onChallengeStatusItemClick(long challengeId);
    }

    public void setListener(IOnChallengeStatusListener listener) {
        this.listener = listener;
    }
}
