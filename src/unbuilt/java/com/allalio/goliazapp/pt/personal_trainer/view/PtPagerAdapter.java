/*
 * Supplies the five setup pages of the personal trainer flow to a ViewPager and controls how many
 * of them the user can reach. initCompletedPages asks each page whether its data is already
 * complete and exposes the pages up to the first incomplete one. setCompleted later extends or
 * shrinks that count as pages change state. PtPageFragment is the shared base of the pages: it
 * keeps its position in its arguments, keeps its completion flag across state saves, and reports
 * changes to the activity only after its view state is restored.
 */
package com.allalio.goliazapp.pt.personal_trainer.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.pt.model.Record;
import com.allalio.goliazapp.pt.setup.CrossPtFragment;
import com.allalio.goliazapp.pt.setup.FitnessPtFragment;
import com.allalio.goliazapp.pt.setup.LimitationsPtFragment;
import com.allalio.goliazapp.pt.setup.RankPtFragment;
import com.allalio.goliazapp.pt.setup.SetupPtFragment;

import java.util.ArrayList;
import java.util.List;

public class PtPagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager mManager;
    private final Context mContext;
    private static final int COUNT_MAX = 5;
    /**
     * Holds one completion flag per page index and is filled by initCompletedPages. setCompleted
     * needs an entry at its position, so initCompletedPages must run first.
     */
    private List<Boolean> mCompleted = new ArrayList<>(COUNT_MAX);
    /**
     * Number of reachable pages, which stays -1 until initCompletedPages runs.
     */
    private int mCount = -1;
    /**
     * Fragment whose completion just changed; getItemPosition leaves pages in place while this is
     * set.
     */
    private Fragment mCompletedFrag = null;

    public PtPagerAdapter(Context context, FragmentManager sfm) {
        super(sfm);
        mManager = sfm;
        mContext = context;
    }


    @Override
    public Fragment getItem(int position) {
        PtPageFragment fragment = null;
        // Positions 0 to 4 map to the five pages in order, and any other position yields null.
        switch (position) {
            case 0:
                fragment = new SetupPtFragment();
                break;
            case 1:
                fragment = new CrossPtFragment();
                break;
            case 2:
                fragment = new LimitationsPtFragment();
                break;
            case 3:
                fragment = new FitnessPtFragment();
                break;
            case 4:
                fragment = new RankPtFragment();
                break;
        }


        // The position goes into the fragment arguments, so the page can key its saved state by
        // it.
        if (fragment != null)
            fragment.setPosition(position);

        return fragment;
    }

    // How many fragments are there
    @Override
    public int getCount() {
        // Example: mCount 3 shows three pages, while mCount -1, 0, 5 or 6 all fall back to
        // COUNT_MAX. So the full pager shows before initialization and once the last page is
        // passed.
        if (mCount > 0 && mCount < COUNT_MAX)
            return mCount;
        else
            return COUNT_MAX;
    }

    /**
     * Called by notifyDataSetChanged for each live page. While mCompletedFrag is set, pages answer
     * POSITION_UNCHANGED, so the page being edited is not rebuilt. Once the pager asks about that
     * fragment the field is cleared, and pages asked after that get POSITION_NONE and are
     * recreated.
     */
    @Override
    public int getItemPosition(Object object) {
        if (mCompletedFrag != null) {
            if (mCompletedFrag == object)
                mCompletedFrag = null;
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    public void initCompletedPages(PersonalTrainerActivity activity) {
        for (int i = 0; i < getMaxCount(); i++) {
            // These are fresh, unattached instances, so isCompleted reads the activity's Record
            // when one exists and otherwise returns its default false.
            PtPageFragment fragment = (PtPageFragment) getItem(i);
            mCompleted.add(fragment.isCompleted(activity));
        }

        mCount = 0;

        // Counts the pages up to and including the first incomplete one: flags T,T,F,T,F give 3,
        // and all true give 5.
        for (Boolean completed : mCompleted) {
            mCount++;
            if (!completed)
                break;
        }

        notifyDataSetChanged();
    }

    public boolean setCompleted(int position, boolean completed) {
        // instantiateItem returns the fragment for this position, which is remembered so the
        // following refresh leaves that page alone.
        mCompletedFrag = (Fragment) instantiateItem(null, position);

        mCompleted.set(position, completed);

        // When marking a page complete, the loop skips forward past pages that are already
        // complete. Example with flags T,F,T,T,F and setCompleted(1, true): position moves to 2,
        // then 3, then stops at 4, so mCount becomes 5. With completed false the loop does
        // nothing, so setCompleted(2, false) gives mCount 3.
        while (completed && ++position < getMaxCount() && mCompleted.get(position) != null && mCompleted.get(position)) {
        }

        // Returns true only when the reachable count changed, after refreshing the pager.
        if (mCount != position + 1) {
            mCount = position + 1;
            notifyDataSetChanged();
            return true;
        }

        return false;
    }

    /**
     * instantiateItem returns the existing page at position or creates one, and that page then
     * refreshes itself through notifyUpdate.
     */
    public void notifyItem(ViewPager pager, int position) {
        ((PtPageFragment) instantiateItem(pager, position)).notifyUpdate();
    }

    public int getMaxCount() {
        return COUNT_MAX;
    }

    public static abstract class PtPageFragment extends Fragment {
        private static final String ARGUMENT_COMPLETED = "ARGUMENT_COMPLETED";
        private static final String BUNDLE_COMPLETED = "BUNDLE_COMPLETED";
        private static final String ARGUMENT_POSITION = "ARGUMENT_POSITION";
        protected PersonalTrainerActivity mListener;
        /**
         * Completion flag of this page, saved under a key that includes the page position.
         */
        protected boolean mIsCompleted;
        private int mPosition;
        /**
         * Stays false from onCreate until onViewStateRestored, so completion reports raised while
         * the view is built or its text restored are ignored.
         */
        private boolean mUpdateCompleted = false;

        public void setPosition(int position) {
            Bundle args = getArguments();
            if (args == null)
                args = new Bundle();
            args.putInt(ARGUMENT_POSITION, position);
            setArguments(args);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The host must be PersonalTrainerActivity; any other host throws ClassCastException
            // here.
            mListener = (PersonalTrainerActivity) context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mUpdateCompleted = false;
            mPosition = getArguments().getInt(ARGUMENT_POSITION);
            // Starts from the activity's Record when one exists, and a saved state then overrides
            // it. The state is keyed by position, for example BUNDLE_COMPLETED2 for page 2.
            mIsCompleted = mListener.getRecord() == null ? mIsCompleted : getCompleted(mListener.getRecord());
            if (savedInstanceState != null) {
                mIsCompleted = savedInstanceState.getBoolean(BUNDLE_COMPLETED + mPosition);
            }
        }

        @Override
        public void onViewStateRestored(Bundle savedInstanceState) {
            super.onViewStateRestored(savedInstanceState);
            mUpdateCompleted = true;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            outState.putBoolean(BUNDLE_COMPLETED + mPosition, mIsCompleted);
        }

        protected final void setCompleted(boolean completed) {
            // Stores the flag and forwards it, with the page position, to the activity in one
            // step.
            if (mUpdateCompleted)
                mListener.setCompleted(mPosition, mIsCompleted = completed);
        }

        public boolean isCompleted(PersonalTrainerActivity activity) {
            // An attached page reports its live flag. A detached one derives the flag from the
            // Record, falling back to the stored flag when there is no Record.
            return isAdded() || activity.getRecord() == null ? mIsCompleted : getCompleted(activity.getRecord());
        }

        public void notifyUpdate() {
        }

        protected void setupTextBottomInfo(TextView text, int resourceInt) {
            text.setMovementMethod(LinkMovementMethod.getInstance());
            String string = getString(resourceInt);
            String swipeLeft = getString(R.string.swipe_left);

            Spannable wordtoSpan = new SpannableString(string);
            // Colors the first occurrence of the swipe-left text inside the message green.
            wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green)), string.indexOf(swipeLeft), string
                    .indexOf(swipeLeft) + swipeLeft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setText(wordtoSpan);
        }

        /**
         * Pages override this to judge completion from a Record; the base version treats every
         * page as incomplete.
         */
        protected boolean getCompleted(Record record) {
            return false;
        }
    }
}
