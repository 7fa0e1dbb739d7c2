/*
 * Shows the pending personal-trainer rank from PtManager: the current rank name, the next rank's
 * burpee, sit-up, squat and push-up counts, and the chosen points value. Views are bound with
 * ButterKnife in initUi. The fragment listens to PtManager only between onViewCreated and
 * onDestroyView, so manager callbacks reach it only while its view is alive. Tapping the points
 * value opens a menu of amounts that are written back to the pending object. Tapping Go asks the
 * manager to create the workload, and a finished load with index 70 refreshes the screen and
 * reloads the WodManager.
 */
package com.allalio.goliazapp.pt.setup;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.personal_trainer.view.PtPagerAdapter;

public class RankPtFragment extends PtPagerAdapter.PtPageFragment implements
        View.OnClickListener,
        PopupMenu.OnMenuItemClickListener,
        DataManager.IDataListener {

    @BindView(R.id.text_rank_name) TextView mRankNameTv;
    @BindView(R.id.container) LinearLayout mContainer;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;

    @BindView(R.id.text_value_burpees) TextView mBurpeesTv;
    @BindView(R.id.text_value_situps) TextView mSitupsTv;
    @BindView(R.id.text_value_squats) TextView mSquatsTv;
    @BindView(R.id.text_value_pushups) TextView mPushupsTv;

    @BindView(R.id.text_value_points) TextView mPointsTv;
    @BindView(R.id.text_workload) TextView textWorkload;
    @BindView(R.id.text_go) TextView mGoTv;

    private PopupMenu mPopupMenu;
    private PtManager mManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mManager = DataManager.getManager(PtManager.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_pt_rank, container, false);
        initUi(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mManager.attach(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mManager.detach(this);
    }

    private void initUi(View v){
        ButterKnife.bind(this, v);
        mPointsTv.setOnClickListener(this);
        mGoTv.setOnClickListener(this);
        updateUi();
    }

    private void updateUi(){
        // While getPending returns null, only the progress bar shows and the method stops early;
        // notifyUpdate runs it again when the manager reports.
        PersonalTrainer.Pending p = mManager.getPending();

        // Progress container
        mProgressBar.setVisibility(p == null ? View.VISIBLE : View.GONE);
        mContainer.setVisibility(p == null ? View.GONE : View.VISIBLE);
        if(p == null) return;

        // The rank name comes from the current rank number, while the four counts below come from
        // next_rank.
        mRankNameTv.setText(UserProfile.Stats.getRankValue(getContext(), p.rank.number));

        mBurpeesTv.setText(String.valueOf(p.next_rank.num_burpees));
        mSitupsTv.setText(String.valueOf(p.next_rank.num_situps));
        mSquatsTv.setText(String.valueOf(p.next_rank.num_squats));
        mPushupsTv.setText(String.valueOf(p.next_rank.num_pushups));

        mPointsTv.setText(String.valueOf(p.getPoints()));
    }


    @Override
    public void notifyUpdate() {
        updateUi();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.text_go:
                // Go only sends the request; nothing on screen changes in this method.
                mManager.requestCreateWorkload();
                break;
            case R.id.text_value_points:
                final ContextThemeWrapper w = new ContextThemeWrapper(getContext(), R.style.PopupMenu);
                mPopupMenu = new PopupMenu(w, v);
                // Each menu item id holds the points value itself, so onMenuItemClick can store
                // getItemId directly.
                mPopupMenu.getMenu().add(0, 0, 0, "0");
                // Adds 17 entries from 1000 to 5000 in steps of 250: i = 0 gives 1000, i = 4 gives
                // 2000, and i = 16 gives 1000 + 4000 = 5000.
                for(int i = 0; i <= 16; i++){
                    int value = 1000 + (250 * i);
                    mPopupMenu.getMenu().add(0, value, i, String.valueOf(value));

                }
                mPopupMenu.setOnMenuItemClickListener(this);
                mPopupMenu.show();
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        mManager.getPending().setPoints(menuItem.getItemId());
        // The label is read back from the pending object after setPoints, so it shows whatever
        // value that object keeps.
        mPointsTv.setText(String.valueOf(mManager.getPending().getPoints()));
        return false;
    }

    @Override
    public void onStartLoading(int index) {

    }

    @Override
    public void onFinishLoading(int index, Object value) {
        // Only index 70 is acted on: the screen is refreshed and the WodManager reloads. Every
        // other index is ignored.
        if(index == 70){
            notifyUpdate();
            DataManager.getManager(WodManager.class).reload();
        }
    }

    @Override
    public void onDataChanged(int index, Object value) {

    }
}
