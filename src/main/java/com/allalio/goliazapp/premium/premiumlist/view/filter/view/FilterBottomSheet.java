/*
 * A LinearLayout that inflates the filter sheet layout and binds its views with ButterKnife.
 * initFilter builds the view holders for the PB toggle, the points range and the muscle, rank and
 * additional-filter flow layouts, then creates the presenter. initFilterHelper must follow so the
 * presenter has items to filter. After that, callbacks from chips, the PB toggle and the range
 * slider are forwarded to the presenter, which calls back through FilterSheetView to update the
 * slider and the count text. The callback methods use presenter and pointsVH without a null check,
 * so initFilter has to run first.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.RankInfo;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache;
import com.allalio.goliazapp.premium.premiumlist.view.filter.presentation.FilterSheetPresenter;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder.FiltersViewHolder;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder.PbViewHolder;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder.PointsViewHolder;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder.RanksViewHolder;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Map;

public class FilterBottomSheet extends LinearLayout implements FilterTextView.IOnFilterItem,
        FilterSheetView, PointsViewHolder.IPointsRangeListener, PbViewHolder.IPbListener, RankFilterTextView.IOnRankFilterItem {


    ArrayList<String> muscleFilters;
    @BindView(R.id.muscle_groups_flow_layout)
    FlowLayout muscleFlowLayout;
    ArrayList<String> otherFilters;
    @BindView(R.id.additional_filters_flow_layout)
    FlowLayout otherFlowLayout;
    Map<Integer, RankInfo> rankFilters;
    @BindView(R.id.ranks_level_flow_layout)
    FlowLayout ranksFlowLayout;
    @BindView(R.id.workouts_count_tv)
    FontTextView workoutsCountTv;
    private FiltersViewHolder muscleVH, additionalVH;
    private PbViewHolder pbVH;
    private PointsViewHolder pointsVH;
    private RanksViewHolder rankVH;
    FilterSheetPresenter presenter;
    View view;

    public FilterBottomSheet(Context context) {
        super(context);
        init(context);
    }

    public FilterBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        view = inflate(context, R.layout.layout_filter_bottom_sheet, this);
        ButterKnife.bind(this);
    }

    /**
     * True only after initFilter has created the presenter.
     */
    public boolean canShow(){
        return presenter != null;
    }

    public void clearFilters() {
        if (this.presenter != null) {
            presenter.clearFilters();
        }
    }

    /**
     * Each holder receives this sheet as its callback, so chip, rank, PB and range events arrive
     * in the methods below. The presenter is created last and then given the outer listener.
     */
    public void initFilter(ArrayList<String> muscleFilters, Map<Integer, RankInfo> rankFilters, ArrayList<String> additionalFilters,
                           IOnFilterListener listener) {
        this.muscleFilters = muscleFilters;
        this.rankFilters = rankFilters;
        this.otherFilters = additionalFilters;
        pbVH = new PbViewHolder(view, this);
        pointsVH = new PointsViewHolder(view);
        pointsVH.setPointsListener(this);
        muscleVH = new FiltersViewHolder(getContext(), muscleFlowLayout, this.muscleFilters, this);
        rankVH = new RanksViewHolder(getContext(), ranksFlowLayout, rankFilters, this);
        additionalVH = new FiltersViewHolder(getContext(), otherFlowLayout, this.otherFilters, this);
        FilterCache cache = new FilterCache(getContext());
        presenter = new FilterSheetPresenter(this, cache);
        setFilterListener(listener);
    }

    /**
     * Does nothing when initFilter has not run yet. It returns this so the call can be chained,
     * and it creates a fresh FilterCache for the helper on every call.
     */
    public FilterBottomSheet initFilterHelper(ArrayList<BaseItem> allItems, ArrayList<BaseItem> paidWorkouts) {
        if (presenter != null) {
            FilterCache filterCache = new FilterCache(getContext());
            presenter.initFilterHelper(allItems, paidWorkouts, filterCache);
        }
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pointsVH != null) {
            pointsVH.removePointsListener();
        }
    }

    @Override
    public void onPbCheck(boolean isChecked) {
        presenter.filterByPb(isChecked);
    }

    @Override
    public void onRangeChanged(float minPoints, float maxPoints) {
        presenter.filterByPoints(minPoints, maxPoints);
    }

    @OnClick(R.id.workouts_count_tv)
    public void onViewClicked() {
        presenter.dismissFilterSheet();
    }

    public void removeListener() {
        if (presenter != null) {
            presenter.removeFilterListener();
        }
    }

    /**
     * Resets only the holders that initFilter has created. Filter state held by the presenter's
     * helper is left alone; clearFilters handles that.
     */
    public void resetSheet() {
        if (pbVH != null) {
            pbVH.reset();
        }
        if (muscleVH != null) {
            muscleVH.reset();
        }
        if (rankVH != null) {
            rankVH.reset();
        }
        if (additionalVH != null) {
            additionalVH.reset();
        }
        if (pointsVH != null) {
            pointsVH.reset();
        }
    }

    public void saveFilters() {
        if (presenter != null) {
            presenter.saveFilters();
        }
    }

    public void setFilterListener(IOnFilterListener listener) {
        if (presenter != null) {
            presenter.setFilterListener(listener);
        }
    }

    @Override
    public void updateBaseSeekBarRange(int min, int max) {
        pointsVH.setBaseRange(min, max);
    }

    @Override
    public void updateFilterCount(int workoutCount) {
        String text = getContext().getString(R.string.num_workouts, workoutCount);
        if (workoutCount == 1) {
            text = workoutCount + " " + getContext().getString(R.string.workout);
        }
        workoutsCountTv.setText(text);
    }

    @Override
    public void updateFilterWithExcluded(int pos) {
        presenter.filterByExcluded(pos);
    }

    @Override
    public void updateFilterWithExcluded(String str) {
        presenter.filterByExcluded(str);
    }

    @Override
    public void updateFilterWithIgnored(int pos) {
        presenter.filterByIgnored(pos);
    }

    @Override
    public void updateFilterWithIgnored(String str) {
        presenter.filterByIgnored(str);
    }

    @Override
    public void updateFilterWithIncluded(int pos) {
        presenter.filterByIncluded(pos);
    }

    @Override
    public void updateFilterWithIncluded(String str) {
        presenter.filterByIncluded(str);
    }

    @Override
    public void updateSeekBarValue(int minPoints, int maxPoints) {
        pointsVH.setRangeValue(minPoints, maxPoints);
    }

    /**
     * Receives the reordered filtered list after each filter change, and the request to close the
     * sheet.
     */
    public interface IOnFilterListener {

        void dismissFilterSheet();

        void updateFilter(ArrayList<BaseItem> items);
    }
}
