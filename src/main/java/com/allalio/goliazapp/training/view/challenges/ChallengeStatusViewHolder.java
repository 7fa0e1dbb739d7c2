/*
 * Binds one RecyclerView row: the card shows the challenge name, a two-state status and the
 * creator's photo. The context passed to the constructor resolves strings and server image URLs.
 */
package com.allalio.goliazapp.training.view.challenges;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.challenges.helpers.ChallengeHelper;
import com.allalio.goliazapp.training.models.ChallengeStatus;
import com.allalio.goliazapp.training.view.AllalioSmallCardView;

public class ChallengeStatusViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.card_challenge_1)
    AllalioSmallCardView card;

    Context context;

    public ChallengeStatusViewHolder(Context context, View view) {
        super(view);
        ButterKnife.bind(this, view);
        this.context = context;
    }

    public void bind(final ChallengeStatus challenge) {
        String name = challenge.getName();
        boolean closed = challenge.is_close() || ChallengeHelper.Companion.isChallengeClosedByDate(challenge.getDate_end_m());
        // Only two labels are possible here: closed when the flag is set or the end date has
        // passed, otherwise in_progress; subscription state is not considered.
        String status = !closed ? context.getString(R.string.in_progress) : context.getString(R.string.closed);
        card.setup(name, status);
        // The picture is the creator's photo, so getCreator must not return null. When the photo
        // or the built URL is empty, no setImage call is made.
        String photo = challenge.getCreator().getPhoto();
        if(photo != null && !photo.isEmpty()) {
            String url = SPM.getCompleteServerImageUrl(context, photo, null, null);
            if(!url.isEmpty()) {
                card.setImage(url);
            }
        }
    }
}
