/*
 * Holds one routine row's views and fills them from a WorkoutExo: the name, a thumbnail, a play
 * icon and a donut progress. ButterKnife binds the fields in the constructor. The adapter calls
 * bindItem for each position and setProgress for the loading row.
 */
package com.allalio.goliazapp.activities.routines.config.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;
import com.allalio.goliazapp.shared.views.FontTextView;

public class RoutineViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.text_exo)
    FontTextView exoTv;
    @BindView(R.id.progress)
    DonutProgress progress;
    @BindView(R.id.thumbnail)
    ImageView videoIv;
    @BindView(R.id.play_btn)
    ImageView playIv;

    GlideHelper glideHelper;
    Context context;

    public RoutineViewHolder(View itemView, GlideHelper glideHelper, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.glideHelper = glideHelper;
        this.context = context;
    }

    public void bindItem(WorkoutExo workoutExo) {
        exoTv.setText(workoutExo.getWodName());
        String url = workoutExo.getExo().getVideo_thumbnail();
        // When there is no thumbnail path the image view is cleared, so a recycled row does not
        // keep the previous exercise's picture.
        if (url != null && !url.isEmpty()) {
            // SPM turns the stored path into a full server URL before Glide loads it.
            String completePicUrl = SPM.getCompleteServerImageUrl(context, url, null, null);
            glideHelper.loadUrlInto(completePicUrl, videoIv);
        } else {
            glideHelper.clearView(videoIv);
        }
        // The play icon is hidden when the exercise's video is null or empty.
        int playVisibility = (workoutExo.getExo().getVideo() == null || workoutExo.getExo().getVideo().isEmpty()) ? View.GONE : View.VISIBLE;
        playIv.setVisibility(playVisibility);


    }

    public void setProgress(int progressValue) {
        this.progress.setProgress(progressValue);
    }
}
