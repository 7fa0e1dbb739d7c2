/*
 * Runs the filter sheet's logic between the view and a WorkoutsFilterHelper built from the full
 * item list. Each filter method asks the helper for a filtered list, pushes its size to the view
 * as the visible count, and hands the list to the listener. Before passing the list on, it
 * reorders it with BaseItemMapper.getSortedByFree when the session user exists but has no active
 * subscription. Call initFilterHelper and setFilterListener before any filter call, because
 * filterByExcluded and filterByIgnored use the helper and listener without checking for null.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.premium.premiumlist.mapper.BaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache;
import com.allalio.goliazapp.premium.premiumlist.view.filter.helper.WorkoutsFilterHelper;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.FilterBottomSheet;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.FilterSheetView;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.utils.IntegerUtils;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FilterSheetPresenter {

    /**
     * Holds only one listener at a time. Once setFilterListener has filled it, a later call is
     * ignored, so it must be cleared with removeFilterListener before a new one can take its
     * place.
     */
    protected FilterBottomSheet.IOnFilterListener listener;
    private FilterCache filterCache;
    private FilterSheetView view;
    private WorkoutsFilterHelper filterHelper;
    /**
     * Stays -1 until initFilterHelper stores the total item count. Since a list size is never -1,
     * handleItemCountFrom never adjusts a count before then.
     */
    private int maxItems = -1;

    public FilterSheetPresenter(FilterSheetView view, FilterCache filterCache) {
        this.view = view;
        this.filterCache = filterCache;
    }

    /**
     * For a session user without an active subscription, returns a new list reordered by
     * BaseItemMapper. Subscribers, and the case with no user, get the same list instance back
     * untouched.
     */
    private ArrayList<BaseItem> getSortedByFree(ArrayList<BaseItem> list){
        User user = DataManager.getManager(SessionManager.class).getUser();
        if (user != null && !user.isSubscriptionActive()) {
            return new ArrayList<>(BaseItemMapper.getSortedByFree(list));
        }
        return list;
    }

    /**
     * Sorts the caller's list in place and returns that same instance, so the list passed to
     * initFilterHelper ends up reordered too. handlePointsRange reads the first element as the
     * minimum and the last as the maximum.
     */
    private ArrayList<BaseItem> getSortedByRange(ArrayList<BaseItem> list) {
        Collections.sort(list, new Comparator<BaseItem>() {
            @Override
            public int compare(BaseItem o1, BaseItem o2) {
                return IntegerUtils.compare(o1.getPoints(), o2.getPoints());
            }
        });
        return list;
    }
    /**
     * For a non-subscriber whose filter result holds every item, shows one fewer. For example,
     * with 20 items and nothing filtered out, count 20 equals maxItems and the view shows 19. A
     * count of 0 is never changed.
     */
    private void handleItemCountFrom(int count) {
        User user = DataManager.getManager(SessionManager.class).getUser();
        if (user != null && !user.isSubscriptionActive() && count > 0 && count == maxItems) {
            count -= 1;
        }
        view.updateFilterCount(count);
    }
    /**
     * Sets the seek bar's bounds from the item list and its thumbs from the cached filter values,
     * where -1 means no value was saved.
     */
    private void handlePointsRange(ArrayList<BaseItem> list){

        int minPoints = filterCache.getIntFilterBy("PREFERENCE_WORKOUT_MIN_FILTER");
        int maxPoints = filterCache.getIntFilterBy("PREFERENCE_WORKOUT_MAX_FILTER");
        // With an empty list the base range is left alone, and the thumbs receive the raw cached
        // values, which may be -1.
        if (list.size() > 0) {
            boolean isMinInit = minPoints == -1;
            boolean isMaxInit = maxPoints == -1;
            ArrayList<BaseItem> sortedByRange = getSortedByRange(list);
            int listMin = sortedByRange.get(0).getPoints();
            int listMax = sortedByRange.get(sortedByRange.size() - 1).getPoints();

            //update seekBar to the current min/max values
            minPoints = isMinInit ? listMin : minPoints;
            maxPoints = isMaxInit ? listMax : maxPoints;

            //update seekBar range
            view.updateBaseSeekBarRange(listMin, listMax);
        }
        view.updateSeekBarValue(minPoints, maxPoints);
    }

    public void clearFilters() {
        if (filterHelper != null) {
            filterHelper.clearFilters();
        }
    }

    public void dismissFilterSheet() {
        listener.dismissFilterSheet();
    }

    /**
     * Position-based overload; the helper decides how pos maps to a filter value.
     */
    public void filterByExcluded(int pos) {
        ArrayList<BaseItem> filtered = filterHelper.getFilteredByExcluded(pos);
        handleItemCount(filtered.size());
        listener.updateFilter(getSortedByFree(filtered));
    }

    public void filterByExcluded(String strExcluded) {
        ArrayList<BaseItem> filtered = filterHelper.getFilteredByExcluded(strExcluded);
        handleItemCount(filtered.size());
        listener.updateFilter(getSortedByFree(filtered));
    }

    public void filterByIgnored(int pos) {
        ArrayList<BaseItem> filtered = filterHelper.getFilteredByIgnored(pos);
        handleItemCount(filtered.size());
        listener.updateFilter(getSortedByFree(filtered));
    }

    public void filterByIgnored(String strIgnored) {
        ArrayList<BaseItem> filtered = filterHelper.getFilteredByIgnored(strIgnored);
        handleItemCount(filtered.size());
        listener.updateFilter(getSortedByFree(filtered));
    }

    public void filterByIncluded(int pos) {
        if (filterHelper != null) {
            ArrayList<BaseItem> filtered = filterHelper.getFilteredByIncluded(pos);
            handleItemCount(filtered.size());
            listener.updateFilter(getSortedByFree(filtered));
        }
    }

    public void filterByIncluded(String strIncluded) {
        if (filterHelper != null) {
            ArrayList<BaseItem> filtered = filterHelper.getFilteredByIncluded(strIncluded);
            handleItemCount(filtered.size());
            listener.updateFilter(getSortedByFree(filtered));
        }
    }

    public void filterByPb(boolean isCheck) {
        if (filterHelper != null) {
            ArrayList<BaseItem> filtered = filterHelper.getFilteredByPb(isCheck);
            handleItemCount(filtered.size());
            listener.updateFilter(getSortedByFree(filtered));
        }
    }

    /**
     * The float slider values are truncated toward zero by the int cast, so 12.9 becomes 12.
     */
    public void filterByPoints(float minPoints, float maxPoints) {
        if (filterHelper == null)
            return;
        ArrayList<BaseItem> filtered = filterHelper.getFilteredByPoints((int) minPoints, (int) maxPoints);
        handleItemCount(filtered.size());
        listener.updateFilter(getSortedByFree(filtered));
    }

    public void handleItemCount(int count) {
        handleItemCountFrom(count);
    }

    /**
     * Builds the helper from the cache passed here, while handlePointsRange reads the cache given
     * to the constructor. It records the total item count for handleItemCountFrom and then sorts
     * allItems in place through handlePointsRange.
     */
    public void initFilterHelper(ArrayList<BaseItem> allItems, ArrayList<BaseItem> paidWorkouts, FilterCache filterCache) {
        this.filterHelper = new WorkoutsFilterHelper(allItems, filterCache);
        maxItems = allItems.size();
        handlePointsRange(allItems);
    }

    public void removeFilterListener() {
        listener = null;
    }

    public void saveFilters() {
        if (filterHelper != null) {
            filterHelper.saveFilters();
        }
    }

    /**
     * Keeps the first listener set. To replace it, call removeFilterListener first.
     */
    public void setFilterListener(FilterBottomSheet.IOnFilterListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }
}
