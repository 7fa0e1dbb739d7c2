/*
 * Lets the user give exercises with limitations a replacement exercise, or take the replacement
 * away, as one page of the personal-trainer setup pager. The ExoReplacements list comes from
 * mListener and is shown by a LimitationsAdapter. Tapping a row opens a bottom sheet of choices,
 * and the pick updates that row, the adapter's selection and the Record's limitations. Tapping a
 * row's video image plays the exercise video or starts its download, and VideoManager callbacks
 * then drive the row's progress and end its loading state. Both managers are attached in onCreate
 * and detached in onDestroy, while the adapter only exists from onActivityCreated on.
 */
package com.allalio.goliazapp.pt.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exo;
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements;
import com.allalio.goliazapp.activities.exercises.model.UserExercise;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.pt.model.Record;
import com.allalio.goliazapp.pt.personal_trainer.view.PtPagerAdapter;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

/**
 * This class will manage exercise limitations selection
 * On some exercises, user can select limitations
 * For each limitation, user can select a replacement exercise, or remove the exercise
 */
public class LimitationsPtFragment extends PtPagerAdapter.PtPageFragment implements BaseAdapter.IOnItemClick<ExoReplacements>, DataManager.IDataListener {

    /**
     * Compared with the index passed to onFinishLoading; a finish event carrying this value
     * reloads the list through notifyUpdate.
     */
    private final static int REPLACEMENTS_REQUEST_CODE = 23;
    private RecyclerView mRv;
    private LimitationsAdapter mAdapter;
    /**
     * Kept as a field so the cancel image and the choice callback, both built inside onItemClick,
     * can dismiss the dialog; each row tap builds a new one.
     */
    private BottomSheetDialog mBSDialog;
    private BaseAdapter<Exo> mBSAdapter;
    private ExoManager mExoManager;
    private VideoManager mVideoManager;
    private TextView mTextBottomInfo;
    /**
     * Adapter position of the row whose bottom sheet is open. The sheet's own click callback
     * receives a position in the sheet list, so it reads this field to find the limitation row.
     */
    private int mPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsCompleted = true; // This step is not mandatory, user can skip
        mVideoManager = DataManager.getManager(VideoManager.class);
        mExoManager = DataManager.getManager(ExoManager.class);
        // Attached here and detached in onDestroy, so loading callbacks arrive for the fragment's
        // whole lifetime, not only while its view exists.
        mExoManager.attach(this);
        mVideoManager.attach(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pt_limitations, container, false);
        initUi(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null list is replaced by an empty one so the adapter is always given a list.
        ArrayList<ExoReplacements> values = mListener.getReplacements();
        if(values == null){
            values = new ArrayList<>();
        }
        mAdapter = new LimitationsAdapter(getContext(), values, mListener.getReplaced());
        // The adapter does not select rows by itself; the bottom-sheet callback calls selectItem
        // and unSelectItem.
        mAdapter.setAutoSelection(false, false);
        mAdapter.setOnItemClickListener(this);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When no download is running, any leftover loading state is cleared. Otherwise the
        // adapter is handed the current RecyclerView, as startLoading is when a download begins.
        if(!mVideoManager.isLoading()) mAdapter.stopLoading();
        else mAdapter.updateRv(mRv);
    }

    @Override
    public void onDestroy() {
        mVideoManager.detach(this);
        mExoManager.detach(this);
        super.onDestroy();
    }

    private void initUi(View v){
        mTextBottomInfo = v.findViewById(R.id.text_bottom_info);
        setupTextBottomInfo(mTextBottomInfo, R.string.fragment_pt_limitations_pager_message);

        mRv = v.findViewById(R.id.recycler_limitations);
        mRv.setVerticalFadingEdgeEnabled(true);
        // Posted so it runs after layout, when getHeight is known; a list 900 px tall gets a 300
        // px fading edge.
        mRv.post(() -> {
            mRv.setFadingEdgeLength(mRv.getHeight() / 3);
            mRv.scrollTo(20, 0);
            mRv.invalidate();
        });
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // On first creation mAdapter is still null here, and onActivityCreated builds and sets it
        // afterwards. When the view is created again later, the existing adapter is attached
        // again.
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void notifyUpdate(){
        // Does nothing until the listener exists and returns a list.
        if(mListener != null && mListener.getReplacements() != null){
            mAdapter.updateDataSet(mListener.getReplacements(), false);
        }
    }

    //
    // This section will handle ExoReplacements display
    //

    // Called when user clicks an item: plays its video or chooses a replacement exercise
    @Override
    public void onItemClick(View v, final ExoReplacements value, int position) {
        // Any click outside the video image opens the replacement chooser; only the video image
        // plays or downloads.
        if(v.getId() != R.id.image_video){
            mPosition = position;
            // Fill replacements
            final ArrayList<Exo> replacements = new ArrayList<>();
            // Choices are listed in this order: Remove, only when the row already has a
            // replacement, then Exclude, then the row's own replacements. A row with a replacement
            // and two options shows four entries (Remove, Exclude, first, second); a row without a
            // replacement shows three.
            if(value.getReplaced() != null) replacements.add(ExoReplacements.getRemoveExo(getContext()));
            replacements.add(ExoReplacements.getExcludeExo(getContext()));

            if(value.replacements != null){
                for(Exo replacement : value.replacements){
                    replacement.toString();
                    replacements.add(replacement);
                }
            }

            // Display bottom sheet with all replacements variations
            mBSDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetAppTheme);
            mBSDialog.setContentView(R.layout.dialog_bottom_sheet_replacements);

            RecyclerView recycler = mBSDialog.findViewById(R.id.recycler_replacements);
            View imageCancel = mBSDialog.findViewById(R.id.image);
            imageCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBSDialog.dismiss();
                }
            });

            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mBSAdapter = new BaseAdapter<Exo>(getContext(), replacements, R.layout.item_replacement, R.id.text);
            mBSAdapter.setOnItemClickListener(new BaseAdapter.IOnItemClick<Exo>() {
                @Override
                public void onItemClick(View v, Exo value, int position) {
                    // The row is looked up through mPosition because this callback's value and
                    // position refer to the bottom-sheet list, not to the limitation row.
                    ExoReplacements r = mAdapter.getItemAt(mPosition);
                    // Remove is matched with equals against a newly built Remove item, so this
                    // branch depends on Exo.equals recognising it. Removing unselects the row and
                    // rewrites the Record's limitations from the rows still selected.
                    if(value.equals(ExoReplacements.getRemoveExo(getContext()))){
                        r.clearReplaced();
                        mAdapter.unSelectItem(mPosition);
                        mListener.getRecord().setLimitations(mAdapter.getSelected());
                    }
                    else {
                        // Any other choice, Exclude included, becomes the row's replacement. The
                        // row is selected, the new selection is stored in the Record and the step
                        // is marked completed.
                        r.setReplaced(value);
                        mAdapter.selectItem(mPosition);
                        mListener.getRecord().setLimitations(mAdapter.getSelected());
                        setCompleted(true);
                    }
                    // Redraws only the changed row, then the sheet closes.
                    mAdapter.notifyItemChanged(mPosition);
                    mBSDialog.dismiss();
                }
            });
            recycler.setAdapter(mBSAdapter);
            mBSDialog.show();
        }
        else {
            // The video is looked up by the id of the UserExercise found through the row id, not
            // by the row id itself.
            UserExercise exercise = mExoManager.getValue(value.id);
            VideoFile file = mVideoManager.getValue(exercise.id);
            if(file == null || !file.exists()){
                // Only one download runs at a time: while the adapter shows loading, taps on other
                // video images are ignored.
                if(!mAdapter.isLoading()){
                    mAdapter.startLoading(value.id, position, mRv);
                    mVideoManager.load(exercise.id, exercise.video);
                }
            }
            else {
                mListener.startVideo(value);
            }
        }
    }

    @Override
    public void onStartLoading(int index) {

    }

    @Override
    public void onFinishLoading(int index, Object value) {
        // Both managers report here, so the index decides what happens: -20 ends the adapter's
        // loading state, REPLACEMENTS_REQUEST_CODE reloads the list, and any other index is
        // ignored.
        if(index == -20){
            mAdapter.stopLoading();
        }
        else if(index == REPLACEMENTS_REQUEST_CODE){
            notifyUpdate();
        }
    }

    @Override
    public void onDataChanged(int index, Object value) {
        // Change events from either manager update the loading row only while a download is shown.
        // The percentage is read from the VideoManager, not from value.
        if(mAdapter.isLoading()){
            mAdapter.setProgress(mVideoManager.getProgressPercentage());
        }
    }

    @Override
    protected boolean getCompleted(Record r) {
        // Reports the step as complete for any Record, in line with mIsCompleted being set in
        // onCreate.
        return true;
    }
}
