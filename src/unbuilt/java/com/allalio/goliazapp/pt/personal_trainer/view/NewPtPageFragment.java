/*
 * Base for the trainer pager's pages: tracks whether a page is completed and reports changes to
 * its IPersonalTrainer host. setPosition binds the page to its slot and host and seeds the flag
 * from the record. Saved state stores the flag under a key suffixed with the position, so each
 * page keeps its own value. Completion changes are forwarded only after the view state has been
 * restored. Subclasses supply getCompleted to read completion from a record.
 */
package com.allalio.goliazapp.pt.personal_trainer.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.pt.model.Record;
import com.allalio.goliazapp.pt.personal_trainer.interfaces.IPersonalTrainer;

import timber.log.Timber;

public abstract class NewPtPageFragment extends Fragment {
    private static final String ARGUMENT_POSITION = "ARGUMENT_POSITION";
    private static final String ARGUMENT_COMPLETED = "ARGUMENT_COMPLETED";
    private static final String BUNDLE_COMPLETED = "BUNDLE_COMPLETED";

    /**
     * Completion flag, written by setCompleted and by restored state, and read back by
     * isCompleted.
     */
    protected boolean mIsCompleted;
    protected IPersonalTrainer listener;
    private int position;

    /**
     * Gate for reporting completion: setPosition clears it and onViewStateRestored sets it again.
     */
    private boolean mUpdateCompleted = false;

    /**
     * Empty hook that subclasses may override.
     */
    public void notifyUpdate() {
    }

    public void setPosition(int position, IPersonalTrainer listener) {
        mUpdateCompleted = false;
        this.position = position;
        this.listener = listener;
        // listener must be non-null here, because its record is read straight away.
        mIsCompleted = isCompleted(listener.getRecord());
        Timber.d("TimberLog setPosition: " + this.position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The key includes the position, for example BUNDLE_COMPLETED3 for slot 3, matching
            // what onSaveInstanceState wrote.
            mIsCompleted = savedInstanceState.getBoolean(BUNDLE_COMPLETED + position);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mUpdateCompleted = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(BUNDLE_COMPLETED + position, mIsCompleted);
    }

    protected final void setCompleted(boolean completed) {
        if (mUpdateCompleted) {
            // The assignment happens inside the call, so the stored flag changes only when the
            // report is also sent.
            listener.setCompleted(position, mIsCompleted = completed);
        }
    }

    public boolean isCompleted(Record record) {
        // An attached fragment, or a null record, keeps the in-memory flag; otherwise the
        // subclass's getCompleted reads the record.
        return isAdded() || record == null ? mIsCompleted : getCompleted(record);
    }

    protected boolean getCompleted(Record record) {
        return false;
    }

    /**
     * Colours the swipe_left phrase inside the info text green and enables link handling; info
     * must contain that phrase, because its index bounds the span.
     */
    protected void setupTextBottomInfo(TextView text, @StringRes int info) {
        text.setMovementMethod(LinkMovementMethod.getInstance());
        String txt = getString(info);
        String search = getString(R.string.swipe_left);
        Spannable spanText = new SpannableString(txt);
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green)), txt.indexOf(search), txt.indexOf(search) + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(spanText);
    }
}
