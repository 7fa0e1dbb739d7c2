/*
 * Shows one exercise row of the workout configuration list and sends the row's clicks, long
 * presses and touches to a per-row presenter or to the owning listener. Each call to bindItem
 * builds a new ConfigWorkoutItemViewHolderPresenter, and that presenter pushes all visible state
 * back through the ConfigWorkoutItemViewHolderView methods. Holding either pace arrow starts a
 * repeating runnable on a Handler that steps the pace by one every DELAY milliseconds until the
 * finger lifts. Replacement choices move from the presenter to a ReplacementsDialog and come back
 * through notifyWorkoutUpdate.
 */
package com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.view;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.config.models.ConfigWorkoutItem;
import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.model.DialogReplacingExo;
import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.presentation.ConfigWorkoutItemViewHolderPresenter;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.activities.workout.replacements.ReplacementsDialog;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

public class ConfigWorkoutItemViewHolder extends RecyclerView.ViewHolder implements ConfigWorkoutItemViewHolderView, ReplacementsDialog.IOnReplacementListener {

    /**
     * Milliseconds between two automatic pace steps while an arrow is held, so a one-second hold
     * gives roughly ten steps.
     */
    private static final long DELAY = 100;

    //region ------------------------------------- Variables --------------------------------------

    // Binding
    @BindView(R.id.image_video) ImageView videoIv;
    @BindView(R.id.image_play) ImageView playIv;
    @BindView(R.id.progress) DonutProgress progress;
    @BindView(R.id.text_exo) FontTextView exoTv;
    @BindView(R.id.text_pace) FontTextView paceTv;
    @BindView(R.id.image_edit) ImageView editIv;
    @BindView(R.id.container_edit) RelativeLayout editContainer;
    @BindView(R.id.image_mute) ImageView muteIv;
    @BindView(R.id.view_background) View bg;
    @BindView(R.id.container_edit_pace) LinearLayout editPaceContainer;
    @BindView(R.id.text_edit) TextView editTv;
    @BindView(R.id.replace_container) RelativeLayout replaceContainer;
    @BindView(R.id.text_replacement) FontTextView replacementTv;

    /**
     * Only one of these two flags is set, by the arrow that is long-pressed; the repeat runnable
     * keeps running only while one of them is true.
     */
    private boolean autoInc = false;
    private boolean autoDec = false;
    /**
     * The no-argument Handler uses the looper of the thread that runs the constructor, so repeat
     * steps run on that thread.
     */
    private Handler repeatHandler;
    private IConfigWorkoutItemListener listener;
    private Runnable runnable;
    private Context context;

    private FragmentManager supportFragmentManager;
    /**
     * Stays null until bindItem runs, so every click, long press and repeat step needs a prior
     * bind.
     */
    private ConfigWorkoutItemViewHolderPresenter presenter;

    //endregion

    //region -------------------------------------- Constructor -----------------------------------

    public ConfigWorkoutItemViewHolder(View itemView, Context context, IConfigWorkoutItemListener listener, FragmentManager supportFragmentManager) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        this.context = context;
        repeatHandler = new Handler();
        this.supportFragmentManager = supportFragmentManager;
    }

    //endregion

    //region ------------------------------------- Private methods --------------------------------

    private void initRunnable() {
        // Each run does one pace step of +1 or -1 and then posts itself again, which makes the
        // loop. Clearing both flags in onTouched stops it at the next run, because no new post is
        // made.
        runnable = () -> {
            if (autoInc || autoDec) {
                // The true second argument marks the step as automatic, unlike the false passed
                // for a single tap in onClicked.
                presenter.incrementPace(autoInc ? 1 : -1, true);
                repeatHandler.postDelayed(runnable, DELAY);
            }
        };
    }

    /**
     * Opens the pace input dialog with no fragment tag, so nothing here keeps a reference to it.
     */
    private void showPaceDialog() {
        InputTextDialogFragment.newInstance(3, 0, context.getString(R.string.set_pace))
                .show(supportFragmentManager, null);
    }

    //endregion

    //region -------------------------------------- Helper methods --------------------------------

    public void bindItem(ConfigWorkoutItem configWorkoutItem, boolean showExoName, boolean showPaceValue, boolean showEdit, boolean showBottomElements, boolean showBackground, boolean editPace, int replaceMode) {
        // Cancels any load still running for this recycled ImageView, so an older row's thumbnail
        // can't arrive after the new item is bound.
        Glide.with(context).clear(videoIv);
        // A new presenter per bind keeps one row's state from leaking into the next item this
        // holder shows. initialize() then calls back into the view methods below to draw the row.
        this.presenter = new ConfigWorkoutItemViewHolderPresenter(this, configWorkoutItem, showExoName, showPaceValue, showEdit, showBottomElements, showBackground, editPace, replaceMode);
        presenter.initialize();
        // Runs after the presenter is set. The lambda reads the presenter field when it runs, so
        // steps always go to the current item.
        this.initRunnable();
    }

    @Override
    public void initPlayRes(boolean isThumbLayout) {
        playIv.setImageResource(isThumbLayout ? R.drawable.ic_triangle_right_white_24dp : R.drawable.ic_file_download_white_18dp);
    }

    @Override
    public void initThumbnail(String imagePath) {
        // Turns the stored image path into a full server URL before loading it.
        String thumb = SPM.getCompleteServerImageUrl(context, imagePath, null, null);
        Glide.with(context)
            .load(thumb)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(videoIv);
    }

    @Override
    public void notifyChange() {
        if (listener != null) listener.notifyPaceChange();
    }

    @Override
    public void notifyWorkoutUpdate(DialogReplacingExo selectedWorkoutExoItem) {
        // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is not
        // bound to an adapter, and that value goes to the listener unchanged.
        if(listener!=null)listener.notifyItemChange(getBindingAdapterPosition(), selectedWorkoutExoItem);
    }

    /**
     * Single clicks are routed by view id. The two arrows each change the pace by one step, the
     * edit text opens the pace dialog, and the other views go to the presenter or the listener.
     */
    @OnClick({R.id.image_edit_left, R.id.image_edit_right, R.id.text_edit, R.id.image_mute, R.id.image_video, R.id.image_edit, R.id.replace_image_view})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.image_edit_left:
                this.presenter.incrementPace(-1, false);
                break;
            case R.id.image_edit_right:
                this.presenter.incrementPace(1, false);
                break;
            case R.id.text_edit:
                this.showPaceDialog();
                break;
            case R.id.image_mute:
                this.presenter.toggleMute();
                break;
            case R.id.image_video:
                if(listener != null) listener.onVideoClick(presenter.getItem(), getAdapterPosition());
                break;
            case R.id.image_edit:
                if (listener != null) listener.updateEditingPosition(getAdapterPosition());
                break;
            case R.id.replace_image_view:
                presenter.handleItemClick();
                break;
        }
    }

    /**
     * Setting the flag and posting the runnable can happen in either order, because post only
     * queues it; the runnable runs after this method returns and the flag is set. Returning true
     * marks the long click as handled.
     */
    @OnLongClick({R.id.image_edit_left, R.id.image_edit_right})
    public boolean onLongClicked(View view) {
        switch (view.getId()) {
            case R.id.image_edit_right:
                this.repeatHandler.post(this.runnable);
                this.autoInc = true;
                return true;
            case R.id.image_edit_left:
                this.autoDec = true;
                this.repeatHandler.post(this.runnable);
                return true;
        }

        return false;
    }

    /**
     * Only ACTION_UP and ACTION_CANCEL matter here. Both end a repeat started by a long press, and
     * a plain tap leaves both flags false and is not consumed.
     */
    @OnTouch({R.id.image_edit_left, R.id.image_edit_right})
    public boolean onTouched(View view, MotionEvent event) {
        boolean consume = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.autoInc || this.autoDec) {
                    this.autoInc = false;
                    this.autoDec = false;
                    // Consuming the release that ends a repeat keeps the view from handling it
                    // further, so it does not also count as a click.
                    consume = true;
                }
                break;
        }

        return consume;
    }

    public void setProgress(int progressValue) {
        this.progress.setProgress(progressValue);
    }

    @Override
    public void showReplacedDialog(boolean forceFinishInit, boolean isFinalEditMode, boolean isReplacedByCoach) {
        String title = context.getString(R.string.dialog_replaced_title);
        String message = context.getString(R.string.dialog_replaced_message);
        // With isReplacedByCoach, or with forceFinishInit and isFinalEditMode together, a
        // three-button dialog offers change, discard and cancel. With forceFinishInit alone, the
        // dialog only offers discard and cancel. In any other case nothing is shown.
        if (isReplacedByCoach || (forceFinishInit && isFinalEditMode)) {
            DialogsHelper.showCompleteWithNeutralDialog(context, title, message, context.getString(R.string.change), (dialog, which) -> presenter.showReplacementsDialog(), context.getString(R.string.discard), (dialog, which) -> presenter.discardReplacement(), context.getString(R.string.cancel), null);
        } else if (forceFinishInit) {
            DialogsHelper.showComleteDialog(context, context.getString(R.string.exercise_excluded), message, context.getString(R.string.discard), (dialog, which) -> presenter.discardReplacement(), context.getString(R.string.cancel), null);
        }
    }

    @Override
    public void showReplacementDialog(ArrayList<DialogReplacingExo> replacingExoItems) {
        // This holder is the dialog's replacement listener, so a choice made there comes back into
        // this class.
        new ReplacementsDialog(context, R.style.BottomSheetAppTheme, replacingExoItems, this).show();
    }

    @Override
    public void updateEditContainerVisibility(boolean show) {
        editContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateEditIvRes(boolean changeMode) {
        editIv.setImageResource(changeMode ? R.drawable.ic_close_white_18dp : R.drawable.ic_mode_edit_white_18dp);
    }

    @Override
    public void updateEditPaceContainerVisibility(boolean showChangePace) {
        editPaceContainer.setVisibility(showChangePace ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateEditText(String editText) {
        editTv.setText(editText);
    }

    @Override
    public void updateEditVisibility(boolean show) {
        editIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateExoReplacement(boolean isReorderMode, boolean isExcluded, boolean isReplaceableByCoach, WorkoutExo workoutExo) {
        // Excluded wins over reorder mode: an excluded item shows the upper-cased excluded label
        // in red. In reorder mode it shows the base exercise name in the default color, and
        // otherwise the text stays empty and the view is hidden.
        String replaceMessage = "";
        if (isExcluded) replaceMessage = context.getString(R.string.excluded).toUpperCase();
        else if (isReorderMode)
                    replaceMessage = context.getString(R.string.replacements_of, workoutExo.getExo().getBaseName());

        int color = isExcluded ? android.R.color.holo_red_light : R.color.white70;
        replacementTv.setTextColor(ContextCompat.getColor(context, color));

        replacementTv.setVisibility(replaceMessage == null || replaceMessage.isEmpty() ? View.GONE : View.VISIBLE);
        replacementTv.setText(replaceMessage);
    }

    @Override
    public void updateExoTitle(String title) {
        exoTv.setText(title);
    }

    @Override
    public void updateItemTextVisibility(boolean show) {
        paceTv.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateMuteRes(boolean isMuted) {
        muteIv.setImageResource(isMuted ? R.drawable.ic_volume_off_white_24dp : R.drawable.ic_volume_up_white_24dp);
    }

    @Override
    public void updatePace(boolean isShowingChangePace, String paceText) {
        this.paceTv.setText(paceText);
    }

    @Override
    public void updateProgress(boolean toDisplay, int progress) {
        // While progress shows, the play icon is INVISIBLE, so it keeps its space. When progress
        // hides, the donut is GONE and its last value is left unchanged.
        this.playIv.setVisibility(toDisplay ? View.INVISIBLE : View.VISIBLE);
        this.progress.setVisibility(toDisplay ? View.VISIBLE : View.GONE);
        if (toDisplay) this.progress.setProgress(progress);
    }

    @Override
    public void updateReplacementContainerVisibility(boolean canShow) {
        replaceContainer.setVisibility(canShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updatebGVisibility(boolean show) {
        bg.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //endregion

    //region ------------------------------------- Inner classes ----------------------------------

    public interface IConfigWorkoutItemListener {
        /**
         * Callbacks to the owner of the list; each call site in this class checks the listener for
         * null first.
         */
        void notifyPaceChange();
        void notifyItemChange(int position, DialogReplacingExo dialogReplacingExo);
        void onVideoClick(WorkoutExo exo, int position);
        void updateEditingPosition(int position);
    }

    //endregion
}
