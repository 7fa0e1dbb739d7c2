/*
 * Lists a workout's exercises in a RecyclerView, with header rows for warmup, rounds or the main
 * workout, and cooldown, and per-row controls for the video thumbnail, download progress and pace.
 * initRounds turns the exercise list into one flat list by inserting Header objects and the
 * workout's warmups and cooldowns, and it registers each exercise's video with VideoManager.
 * Adapter fields hold the loading row, the download progress, the row being edited and the pace
 * flags. onBindViewHolder reads that state to style each row, and RowViewHolder writes it back on
 * clicks. Long presses start a shared runnable that repeats pace changes through a Handler until
 * the finger lifts.
 */
package com.allalio.goliazapp.bodyweight.workouts;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;
import java.util.Locale;

@Deprecated
public class WorkoutExoAdapter extends BaseAdapter<WorkoutExoAdapter.AdapterView> {

    /**
     * Interval in milliseconds between repeated pace steps while an edit arrow is held down.
     */
    private static final long DELAY = 100L;
    /**
     * Extra margin a new progress value must exceed in setProgress; at 0, any value above the
     * stored one is accepted.
     */
    private static final int LOADING_OFFSET = 0;
    private static final int TYPE_VIEW_HEADER = 0;
    private static final int TYPE_VIEW_ROW = 1;
    private boolean mPaceVisible = false;
    private boolean mEditVisible = false;
    /**
     * Adapter position of the row whose pace editor is open, or -1 when none is open; rows toggle
     * it through the edit icon.
     */
    private int mEditPosition = -1;
    private boolean mAutoInc = false;
    private boolean mAutoDec = false;
    private boolean mEditPace = false;
    /**
     * Id of the exercise whose video is downloading; -1 means idle, which is what isLoading
     * reports.
     */
    private int mLoadingId = -1;
    private int mLoadingPosition = -1;
    private int mProgress;
    private Handler mRepeatHandler;
    /**
     * A single runnable shared by all rows; set() retargets it to the row that was pressed most
     * recently.
     */
    private LongClickRunnable mRunnable;
    private final Workout mWod;
    private LinearLayoutManager mLm;
    private IOnChangeListener mListener;
    private RecyclerView mRv;
    private VideoManager mVideoManager;

    /**
     * Repeats a pace step while an arrow is held: each run adds or removes 5 and posts itself
     * again after DELAY, until onTouch clears both auto flags.
     */
    public class LongClickRunnable implements Runnable {

        public WorkoutExo exo;
        public RowViewHolder vh;

        public LongClickRunnable set(RowViewHolder vh, WorkoutExo exo) {
            this.vh = vh;
            this.exo = exo;
            return this;
        }

        @Override
        public void run() {
            if (mAutoInc || mAutoDec) {
                vh.increment(exo, mAutoInc ? 1 : -1, true);

                // Reposting the shared field keeps a single repeat chain alive; once the flags are
                // false, run does nothing and the chain ends.
                mRepeatHandler.postDelayed(mRunnable, DELAY);
            }

        }
    }

    public interface IOnChangeListener {
        void onChange();
    }

    public WorkoutExoAdapter(Context context, ArrayList<WorkoutExo> data, Workout wod,
                             IOnChangeListener listener) {
        // The super constructor gets a new ArrayList built from data, so the headers added later
        // go into that copy, not into the caller's list.
        super(context, new ArrayList<AdapterView>(data), R.layout.item_workout_exo_header, R.id
                .text_exo);
        mWod = wod;
        mListener = listener;
        mVideoManager = DataManager.getManager(VideoManager.class);
        mRepeatHandler = new Handler();
        mRunnable = new LongClickRunnable();

        // Runs after mWod and mVideoManager are assigned, because initRounds reads both.
        mData = initRounds(mData);
    }

    /**
     * Adds headers in place and returns the same list. Example with rounds 2 and exercise rounds
     * [1,1,2,2]: the result is [warmup header, warmups..., Round 1, e1, e1, Round 2, e2, e2,
     * cooldown header, cooldowns...].
     */
    private ArrayList<AdapterView> initRounds(ArrayList<AdapterView> list) {
        // Clears earlier video entries so that only exercises in the rebuilt list are registered.
        mVideoManager.clear();
        if (list.isEmpty())
            return list;

        // The last exercise's round is the starting point for the backward scan.
        int round = list.get(list.size() - 1).getRound();
        // The cooldown header goes at the end before the scan, so the scan begins at size-3, the
        // second-to-last exercise.
        list.add(new Header(3));

        if (mWod.rounds > 1) {
            // Walks backward, inserting a round header after index i whenever the round drops.
            // Inserting at i+1 leaves the indices still to be visited unchanged.
            for (int i = list.size() - 3; i >= 0; i--) {
                int r = list.get(i).getRound();
                if (round > r) {
                    list.add(i + 1, new Header(0, round));
                    round = r;
                }
            }

            // The first block has no lower round before it, so its header is added here using the
            // first exercise's round.
            list.add(0, new Header(0, list.get(0).getRound()));
        } else {
            list.add(0, new Header(2));
        }

        // The warmup header is added even when warmups is null; warmups then go at index 1, right
        // after it.
        list.add(0, new Header(1));

        if (mWod.warmups != null) {
            list.addAll(1, mWod.warmups);
        }

        // Cooldowns are appended after the cooldown header added earlier.
        if (mWod.cooldowns != null) {
            list.addAll(mWod.cooldowns);
        }

        // Registers each exercise's video only once, keyed by exercise id, so duplicate ids keep
        // their first video.
        VideoManager vm = mVideoManager;
        for (AdapterView av : list) {
            if (!(av instanceof WorkoutExo))
                continue;

            if (!vm.containsId(((WorkoutExo) av).id)) {
                vm.addVideo(((WorkoutExo) av).id, ((WorkoutExo) av).video);
            }
        }

        return list;
    }

    /**
     * Header rows use type 0 and every other entry uses type 1, which onCreateViewHolder maps to a
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position) instanceof Header ? TYPE_VIEW_HEADER : TYPE_VIEW_ROW;
    }

    /**
     * Headers fall back to the base holder built with the header layout; exercises get a
     * RowViewHolder on item_workout_exo.
     */
    @Override
    public ViewHolder<AdapterView> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIEW_HEADER)
            return super.onCreateViewHolder(parent, viewType);

        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_workout_exo, parent, false), R.id.text_exo);
    }

    @Override
    public void onBindViewHolder(ViewHolder<AdapterView> holder, final int position) {
        super.onBindViewHolder(holder, position);

        // The base bind has already handled the text, so only exercise rows go on.
        if (!(mData.get(position) instanceof WorkoutExo))
            return;

        final RowViewHolder rvh = (RowViewHolder) holder;
        // Binding gives the recycled holder a reference to this adapter, which its click handlers
        // use for shared state.
        rvh.bind(this);

        final WorkoutExo item = (WorkoutExo) mData.get(position);
        rvh.getTextView().setText(item.getName());

        // An empty or missing thumbnail becomes null; otherwise SPM turns the trimmed value into a
        // full server URL.
        String thumbUrl =
                ((item.video_thumbnail != null) && (!item.video_thumbnail.isEmpty())) ?
                        item.video_thumbnail.trim() : null;

        if (thumbUrl != null) {
            thumbUrl = SPM.getCompleteServerImageUrl(mContext, thumbUrl, null, null);
        }

        Glide.with(mContext).load(thumbUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(rvh.videoIv);

        // Gets the manager again if the held instance was closed, before looking up the video
        // file.
        if (mVideoManager.isClosed()) {
            mVideoManager = DataManager.getManager(VideoManager.class);
        }
        VideoFile file = mVideoManager.getValue(item.id);
        // The play icon is shown only when a local file exists; otherwise the download icon is
        // shown.
        boolean exit = (file != null) && file.exists();
        rvh.playIv.setImageResource(exit ? R.drawable.ic_triangle_right_white_24dp : R.drawable
                .ic_file_download_white_18dp);

        // On the downloading row, the donut replaces the play icon and shows the latest stored
        // progress.
        boolean loading = mLoadingPosition == position;
        rvh.playIv.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        rvh.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            rvh.progress.setProgress(mProgress);
        }

        // Pace is shown only when enabled, positive and type_exo is 1; the same test shows or
        // hides the whole edit area.
        boolean pace = this.mPaceVisible && (item.getPace() > 0) && (item.type_exo == 1);
        rvh.paceTv.setText((pace ? "P" + item.getPace() : null));
        rvh.editParentContainer.setVisibility(pace ? View.VISIBLE : View.INVISIBLE);

        // In edit mode the open row gets the background and the close icon, and the other rows
        // show the edit icon.
        if (mEditVisible) {
            rvh.muteIv.setImageResource((item.mute ? R.drawable.ic_volume_off_white_24dp : R
                    .drawable.ic_volume_up_white_24dp));
            rvh.bgView.setVisibility(mEditPosition == position ? View.VISIBLE : View.GONE);
            rvh.editPaceContainer.setVisibility(mEditPace ? View.VISIBLE : View.GONE);
            rvh.editIv.setVisibility(mEditPace ? View.VISIBLE : View.GONE);

            if (mEditPace) {
                rvh.editIv.setImageResource(mEditPosition == position ? R.drawable
                        .ic_close_white_18dp : R.drawable.ic_mode_edit_white_18dp);

                rvh.editPaceContainer.setVisibility(mEditPosition == position ? View.VISIBLE :
                        View.GONE);
                rvh.editTv.setText("P" + item.getPace());
            }
        } else {
            rvh.bgView.setVisibility(View.GONE);
            rvh.editPaceContainer.setVisibility(View.GONE);
            rvh.editIv.setVisibility(View.GONE);
        }

        // Replaced exercises get red text and all others white.
        @ColorRes int color = item.replaced ? android.R.color.holo_red_light : android.R.color
                .white;
        rvh.getTextView().setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Only stores the flag with no notify, so rows change at the next bind, for example after
     * setEditVisible.
     */
    public void setPaceVisible(boolean paceVisible) {
        mPaceVisible = paceVisible;
    }

    public void setEditPace(boolean edit) {
        mEditPace = edit;
    }

    public void setEditVisible(boolean editVisible) {
        mEditVisible = editVisible;
        notifyDataSetChanged();
    }

    /**
     * Needs an open editor: mEditPosition must point to a WorkoutExo row, not -1.
     */
    public void updatePace(int pace) {
        ((WorkoutExo) mData.get(mEditPosition)).setPace(pace);
        notifyItemChanged(mEditPosition);
    }

    public int getEditPosition() {
        return mEditPosition;
    }

    public void updateRv(RecyclerView rv) {
        mRv = rv;
        mLm = (LinearLayoutManager) rv.getLayoutManager();
    }

    /**
     * Marks the row as loading and rebinds everything, so the row swaps its icon for the donut.
     */
    public void startLoading(int exoId, int position, RecyclerView rv) {
        mLoadingId = exoId;
        mLoadingPosition = position;
        updateRv(rv);
        notifyDataSetChanged();
    }

    /**
     * Only increases are applied: with 40 stored, 40 is ignored and 41 is taken. The value is
     * reset only by stopLoading.
     */
    public void setProgress(int progress) {
        if (mProgress >= (progress + LOADING_OFFSET))
            return;

        mProgress = progress;

        // Updates the donut directly on the visible holder instead of rebinding. mLm is set only
        // by updateRv, which also sets mRv.
        if (mLm != null) {
            int first = mLm.findFirstVisibleItemPosition();
            int last = mLm.findLastVisibleItemPosition();
            int position = mLoadingPosition;

            if ((first <= position) && (position <= last)) {
                RowViewHolder vh =
                        (RowViewHolder) mRv.findViewHolderForAdapterPosition(position);
                if (vh != null) {
                    vh.progress.setProgress(mProgress);
                }
            }
        }

    }

    /**
     * Resets the loading state and progress to idle values and rebinds, so the play or download
     * icon comes back.
     */
    public void stopLoading() {
        mLoadingId = -1;
        mLoadingPosition = -1;
        mProgress = 0;
        notifyDataSetChanged();
    }

    @Override
    public boolean isLoading() {
        return mLoadingId != -1;
    }

    /**
     * initRounds changes list in place, so the base receives the list with headers already added.
     */
    @Override
    public void updateDataSet(ArrayList<AdapterView> list, boolean notify) {
        initRounds(list);
        super.updateDataSet(list, notify);
    }

    @Deprecated
    public interface AdapterView {

        int getRound();

    }

    /**
     * Inner (not static) so that toString can use the adapter's mContext for string resources.
     */
    public class Header implements AdapterView {

        private static final int TYPE_COOLDOWN = 3;
        private static final int TYPE_ROUND = 0;
        private static final int TYPE_WARMUP = 1;
        private static final int TYPE_WORKOUT = 2;
        /**
         * Round headers use type 0, the default; round stays 0 when the one-argument constructor
         * is used.
         */
        int type = TYPE_ROUND, round;

        public Header(int type) {
            this.type = type;
        }

        public Header(int type, int round) {
            this.type = type;
            this.round = round;
        }

        @Override
        public int getRound() {
            return round;
        }

        @Override
        public String toString() {
            switch (type) {
                case TYPE_COOLDOWN:
                    return mContext.getString(R.string.cooldown);
                case TYPE_ROUND:
                    // Formats the round label followed by the number, e.g. label plus " 2" for
                    // round 2.
                    return String.format(Locale.UK, "%s %d", mContext.getString(R.string
                            .round), round);
                case TYPE_WARMUP:
                    return mContext.getString(R.string.warmup);
                case TYPE_WORKOUT:
                    return mContext.getString(R.string.workout);
                default:
                    return null;
            }
        }
    }

    /**
     * Click, long-click and touch handling for one exercise row; it writes into adapter fields
     * through mAdapter.
     */
    private static class RowViewHolder extends ViewHolder<AdapterView> implements
            View.OnTouchListener {

        private WorkoutExoAdapter mAdapter;
        private final ImageView videoIv, playIv;
        private TextView paceTv, editTv;
        private final DonutProgress progress;
        private final View bgView;
        private View editParentContainer, editContainer;
        private final View editPaceContainer;
        private ImageView editIv;
        private final ImageView leftIv, rightIv, muteIv;

        RowViewHolder(View itemView, int viewType) {
            super(itemView, viewType);

            videoIv = (ImageView) itemView.findViewById(R.id.image_video);
            playIv = (ImageView) itemView.findViewById(R.id.image_play);
            paceTv = (TextView) itemView.findViewById(R.id.text_pace);
            progress = (DonutProgress) itemView.findViewById(R.id.progress_donut);
            bgView = itemView.findViewById(R.id.view_background);
            editParentContainer = itemView.findViewById(R.id.container_edit_parent);
            editContainer = itemView.findViewById(R.id.container_edit);
            editPaceContainer = itemView.findViewById(R.id.container_edit_pace);
            muteIv = (ImageView) itemView.findViewById(R.id.image_mute);
            editTv = (TextView) itemView.findViewById(R.id.text_edit);
            editIv = (ImageView) itemView.findViewById(R.id.image_edit);
            leftIv = (ImageView) itemView.findViewById(R.id.image_edit_left);
            rightIv = (ImageView) itemView.findViewById(R.id.image_edit_right);

            // The image_video click is registered so the base onClick handles it; this class then
            // ignores it.
            videoIv.setOnClickListener(this);
            editContainer.setOnClickListener(this);
            muteIv.setOnClickListener(this);
            editTv.setOnClickListener(this);
            leftIv.setOnClickListener(this);
            rightIv.setOnClickListener(this);
            leftIv.setOnLongClickListener(this);
            rightIv.setOnLongClickListener(this);
            leftIv.setOnTouchListener(this);
            rightIv.setOnTouchListener(this);
        }

        public RowViewHolder bind(WorkoutExoAdapter adapter) {
            mAdapter = adapter;
            return this;
        }

        /**
         * Changes pace by value, or by five times value when increase is true, kept within 1 to
         * 999. Example: pace 3 with -5 gives -2, which becomes 1; 997 with +5 gives 1002, which
         * becomes 999.
         */
        public void increment(WorkoutExo exo, int value, boolean increase) {
            int p = exo.getPace() + (value * (increase ? 5 : 1));
            p = p < 1 ? 1 : p;
            p = p > 999 ? 999 : p;

            exo.setPace(p);

            editTv.setText("P" + exo.getPace());
            // Tells the listener after every step, including each repeated step.
            mAdapter.mListener.onChange();
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);

            // The video tap has been handled by the base onClick, so it stops here.
            if (view.getId() == R.id.image_video)
                return;

            WorkoutExo item = (WorkoutExo) mItem;
            switch (view.getId()) {
                case R.id.container_edit:
                    // Tapping the edit area acts like tapping the edit icon, but only while that
                    // icon is visible, that is, in pace-edit mode.
                    if (editIv.getVisibility() == View.VISIBLE) {
                        onClick(editIv);
                    }
                    break;
                case R.id.image_edit:
                    // Tapping the open row's icon closes its editor; tapping another row moves the
                    // editor there.
                    if (mAdapter.mEditPosition == getAdapterPosition()) {
                        mAdapter.mEditPosition = -1;
                    } else {
                        mAdapter.mEditPosition = getAdapterPosition();
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                case R.id.image_edit_left:
                    increment(item, -1, false);
                    break;
                case R.id.image_edit_right:
                    increment(item, 1, false);
                    break;
                case R.id.image_mute:
                    // Toggles mute and rebinds so the volume icon updates.
                    item.mute = !item.mute;
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

        /**
         * Sets the matching auto flag and starts the shared runnable for this row and item.
         */
        @Override
        public boolean onLongClick(View view) {
            WorkoutExo item = (WorkoutExo) mItem;
            switch (view.getId()) {
                case R.id.image_edit_left:
                    mAdapter.mAutoDec = true;
                    mAdapter.mRepeatHandler.post(mAdapter.mRunnable.set(this, item));
                    break;
                case R.id.image_edit_right:
                    mAdapter.mAutoInc = true;
                    mAdapter.mRepeatHandler.post(mAdapter.mRunnable.set(this, item));
                    break;
            }

            // Returns false, so the long click is not consumed.
            return false;
        }

        /**
         * When the finger lifts or the touch is cancelled, clears both auto flags so the runnable
         * stops at its next run.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            boolean cancel = (action == MotionEvent.ACTION_UP) || (action == MotionEvent
                    .ACTION_CANCEL);

            // Returns true only when a repeat was running, so that release is consumed and not
            // passed to the view's own touch handling.
            if (cancel && (mAdapter.mAutoInc || mAdapter.mAutoDec)) {
                mAdapter.mAutoInc = false;
                mAdapter.mAutoDec = false;
                return true;
            }

            return false;
        }
    }
}
