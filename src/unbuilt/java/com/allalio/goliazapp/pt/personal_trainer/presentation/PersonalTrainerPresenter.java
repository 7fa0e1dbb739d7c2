/*
 * Connects the trainer fragment's view to the data managers. Construction clears and loads the
 * trainer data, loads exercises and requests replacements; listener callbacks then route the
 * results back. Replacements arriving under code 23 are stored and pushed into the current record.
 * Code 72 swaps in the manager's latest record, reapplies the stored replacements and asks the
 * view to build its pager. Selecting page 4 submits the record if nothing is pending. onStart and
 * onStop attach this presenter to the exercise manager only, and onDestroyView releases the video
 * lock taken at construction.
 */
package com.allalio.goliazapp.pt.personal_trainer.presentation;

import android.content.Context;

import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.model.Record;
import com.allalio.goliazapp.pt.personal_trainer.view.PersonalTrainerFragmentView;
import com.allalio.goliazapp.video.data.VideoManager;

import java.util.ArrayList;
import java.util.Set;

import timber.log.Timber;

public class PersonalTrainerPresenter implements DataManager.IDataListener, Presenter {
    /**
     * Code under which replacement lists arrive in onDataChanged; the fragment's showErrorToast
     * checks the same value.
     */
    private static final int REPLACEMENTS_REQUEST_CODE = 23;

    PtManager ptManager;
    ExoManager exoManager;
    VideoManager videoManager;
    Context context;

    PersonalTrainerFragmentView view;
    ArrayList<ExoReplacements> replacements;
    Record record;

    /**
     * Index of the last selected pager page, read back by the fragment's setCompleted to decide on
     * an extra refresh.
     */
    int pagePosition;

    public Record getRecord() {
        return record;
    }

    /**
     * record may be null, as the fragment passes it; code 72 fills it later.
     */
    public PersonalTrainerPresenter(Context context, PersonalTrainerFragmentView view, Record record) {
        this.context = context;
        this.view = view;
        this.record = record;
        initManagers();
    }

    /**
     * clear() runs before load(), so any trainer data already held is dropped before reloading.
     * The video lock is keyed by this class so that onDestroyView can release the same lock.
     */
    private void initManagers() {
        ptManager = DataManager.getManager(PtManager.class);
        ptManager.clear();
        exoManager = DataManager.getManager(ExoManager.class);
        videoManager = DataManager.getManager(VideoManager.class);
        videoManager.lock(getClass());

        ptManager.load();
        exoManager.load();
        exoManager.requestReplacements();
    }

    @Override
    public void onStart() {
        exoManager.attach(this);
    }

    @Override
    public void onStop() {
        exoManager.detach(this);
    }

    @Override
    public void onDestroyView() {
        videoManager.unlockClose(getClass());
    }

    @Override
    public void onStartLoading(int code) {
        view.setProgress(true);
    }

    @Override
    public void onFinishLoading(int code, Object data) {
        // The progress indicator is hidden only once no manager is still loading for this
        // listener, so overlapping requests keep it visible.
        if (!DataManager.areAnyManagersLoadingFrom(this)) {
            view.setProgress(false);
        }
        if (code == 71) {
            Timber.d("TimberLog onFinishLoading: ");
            // Any result that is not a PersonalTrainer, including null, goes to the view's error
            // dialog instead of navigating.
            if(data == null || !(data instanceof PersonalTrainer)) {
                view.showErrorDialog(code);
                return;
            }
            view.navigateToWorkload();
        }
    }

    @Override
    public void onDataChanged(int code, Object data) {
        if (code == REPLACEMENTS_REQUEST_CODE) {
            // A null replacement list counts as failure: the view shows a toast and navigates
            // away.
            if (data == null) {
                view.showErrorToast(code);
                view.navigateToWorkload();
                return;
            }
            if (data instanceof ArrayList) {
                this.replacements = (ArrayList<ExoReplacements>) data;
                // While the record is still null, the list stays in the field and is applied when
                // code 72 installs a record.
                if (record != null) {
                    // Exceptions from applying replacements are printed and otherwise ignored.
                    try {
                        record.setReplacements(context, replacements);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (code == 71) {
            // Only a PersonalTrainer payload clears the trainer data and reloads workouts; other
            // payloads are ignored.
            if (data == null || !(data instanceof PersonalTrainer)) return;
            ptManager.clear();
            DataManager.getManager(WodManager.class).reload();
        } else if (code == 72) {
            PersonalTrainer pt = ptManager.getPt();
            if (pt == null) return;
            // The new record replaces any earlier one, so the stored replacements are applied
            // again to it.
            record = pt.last_pt;
            if (replacements != null) {
                record.setReplacements(context, replacements);
            }
            Timber.d("TimberLog onDataChanged: " + record);
            view.setupPager();
        }
    }

    public void handlePagePosition(int position) {
        pagePosition = position;
        // Page 4 submits the record only while no pending entry is set; setPtPending(null), called
        // on each completion change, allows a later submission.
        if (pagePosition == 4 && ptManager.getPending() == null) {
            ptManager.requestPtAdd(record);
        }
        if (pagePosition == 2 || pagePosition == 4) {
            view.hideKeyboard();
        }
    }

    /**
     * Both getters dereference record, so they need code 72 to have supplied one first.
     */
    public Set<ExoReplacements> getReplaced() {
        return record.getReplaced();
    }

    public ArrayList<ExoReplacements> getReplacements() {
        return record.getReplacements();
    }

    public void setPtPending(PersonalTrainer.Pending pending) {
        ptManager.setPending(pending);
    }

    public int getPosition() {
        return pagePosition;
    }
}
