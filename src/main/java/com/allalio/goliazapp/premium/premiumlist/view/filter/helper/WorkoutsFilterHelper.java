/*
 * Filters a list of workout items by tag, rank range, points range and whether the item has a
 * recorded done time. The current choices are held in fields that are restored from FilterCache on
 * construction. Each public getFilteredBy method first changes one choice, usually writing it to
 * the cache right away, and then rebuilds the result through getUpdatedFilter. That method narrows
 * the full list by done time and points first, then checks each item's lower-cased tags and its
 * rank range against the include and exclude lists. The result is deduplicated and sorted.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.helper;

import static com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache.PREFERENCE_PB_FILTER;
import static com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache.PREFERENCE_WORKOUT_EXCLUDED_FILTERS;
import static com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache.PREFERENCE_WORKOUT_EXCLUDED_RANKS_FILTER;
import static com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache.PREFERENCE_WORKOUT_FILTERS;
import static com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache.PREFERENCE_WORKOUT_INCLUDED_RANKS_FILTER;
import static com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache.PREFERENCE_WORKOUT_MAX_FILTER;
import static com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache.PREFERENCE_WORKOUT_MIN_FILTER;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache;
import com.allalio.goliazapp.shared.utils.IntegerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class WorkoutsFilterHelper {

    private static final char SEPARATOR = ',';
    /**
     * The caller's list, held by reference. setBasePoints and the points filter both sort it in
     * place.
     */
    private ArrayList<BaseItem> allItems;

    private FilterCache cache;

    private ArrayList<String> includedFilters = new ArrayList<>();
    private ArrayList<String> excludedFilters = new ArrayList<>();
    private ArrayList<Integer> includedRanks = new ArrayList<>();
    private ArrayList<Integer> excludedRanks = new ArrayList<>();

    /**
     * These are the lowest and highest points in allItems. They stay 0 when the list is empty. A
     * chosen range equal to them counts as no points filter.
     */
    private int baseMinPoints = 0;
    private int baseMaxPoints = 0;
    /**
     * -1 means the bound is unset. These are overwritten right away from the cache, whose default
     * is also -1.
     */
    private int minPoints = -1;
    private int maxPoints = -1;
    private boolean withPb = false;

    public WorkoutsFilterHelper(ArrayList<BaseItem> items, FilterCache filterCache) {
        this.allItems = items;
        cache = filterCache;
        // Restoring runs before the base points are computed. The order does not matter for the
        // values themselves, but the restored bounds are compared against the base ones on every
        // rebuild.
        restoreFilters();
        setBasePoints(items);
    }

    private void restoreFilters() {
        includedFilters = cache.getFilterFromCacheBy(PREFERENCE_WORKOUT_FILTERS);
        excludedFilters = cache.getFilterFromCacheBy(PREFERENCE_WORKOUT_EXCLUDED_FILTERS);
        minPoints = cache.getIntFilterBy(PREFERENCE_WORKOUT_MIN_FILTER);
        maxPoints = cache.getIntFilterBy(PREFERENCE_WORKOUT_MAX_FILTER);
        includedRanks = cache.getRanksBy(PREFERENCE_WORKOUT_INCLUDED_RANKS_FILTER);
        excludedRanks = cache.getRanksBy(PREFERENCE_WORKOUT_EXCLUDED_RANKS_FILTER);
        withPb = cache.getBooleanFilterBy(PREFERENCE_PB_FILTER);
    }

    /**
     * Clear cache to no filter
     */
    private void clearCachePoints() {
        cache.clearPoints();
    }

    /**
     * Update filter with this filter excluded
     *
     * @param filter
     */
    private void excludeFilter(String filter) {
        includedFilters.remove(filter);
        // Removing from the included list first keeps a tag from being required and forbidden at
        // once. Repeated calls can add the same tag to the excluded list more than once, which
        // does not change the result.
        excludedFilters.add(filter);
        cache.saveExcludedAndIncluded(includedFilters, excludedFilters);
    }

    /**
     * Update rank filter excluding it
     *
     * @param rank
     */
    private void excludeFilterRank(int rank) {
        if (excludedRanks == null) excludedRanks = new ArrayList<>();
        if (includedRanks != null && includedRanks.contains(rank))
            includedRanks.remove(includedRanks.indexOf(rank));
        excludedRanks.add(rank);
        cache.saveIncludedAndExcludedRanks(includedRanks, excludedRanks);

    }

    /**
     * Get if we need to filter by points
     *
     * @return true or false
     */
    private boolean filterByPoints() {
        // This check also resets state. If the user picks exactly the full range, for example 10
        // to 50 when the items span 10 to 50, both bounds go back to -1 and are removed from the
        // cache, so no points filter is applied.
        boolean shouldAvoidMinFilter = minPoints == baseMinPoints;
        boolean shouldAvoidMaxFilter = maxPoints == baseMaxPoints;
        boolean shouldAvoidFilter = shouldAvoidMinFilter && shouldAvoidMaxFilter;
        if (shouldAvoidFilter) {
            minPoints = -1;
            maxPoints = -1;
            clearCachePoints();
        }
        return !shouldAvoidFilter;
    }

    /**
     * Get full list and make the filter for points
     *
     * @param baseItems
     * @return
     */
    private ArrayList<BaseItem> getFilteredListByPoints(ArrayList<BaseItem> baseItems) {
        ArrayList<BaseItem> baseItemFiltered = new ArrayList<>();
        // Sorts the passed list in place by points. In the points-only path, that list is allItems
        // itself.
        Collections.sort(baseItems, new Comparator<BaseItem>() {
            @Override
            public int compare(BaseItem lhs, BaseItem rhs) {
                return IntegerUtils.compare(lhs.getPoints(), rhs.getPoints());
            }
        });
        for (BaseItem item : baseItems) {
            // This path also drops premium and excluded items. Those flags are not checked when no
            // points filter is active.
            if (!item.isPremium()
                    && !item.isExcluded()
                    && item.getPoints() >= minPoints
                    && item.getPoints() <= maxPoints)
                baseItemFiltered.add(item);
        }

        return baseItemFiltered;
    }

    /**
     * Get filters from item
     *
     * @param itemFilters
     * @return
     */
    private List<String> getFilters(String itemFilters) {
        if (itemFilters.isEmpty()) return new ArrayList<>();
        // Trailing empty strings are dropped by String.split, so "arms,legs," gives [arms, legs].
        // A leading empty entry, as in ",cardio,", is kept, and the excluded-tag check below skips
        // it.
        return Arrays.asList(itemFilters.toLowerCase().split(String.valueOf(SEPARATOR)));
    }

    private ArrayList<Integer> getIntItemsWithoutDuplicates(ArrayList<Integer> baseItems) {
        final HashSet<Integer> set = new HashSet(baseItems);
        return new ArrayList(set);
    }


    /**
     * Gets all tags for a Workout to filter
     *
     * @param item
     * @return A comma-separated string of tags that identify this workout
     */
    private String getItemAttributesToFilter(BaseItem item) {
        String muscleGroups = item.getMuscleGroups();
        String otherFilters = item.getOtherFilters();
        StringBuilder filter = new StringBuilder();
        // Each present part is followed by a separator. With both parts null the result is "",
        // which getFilters turns into an empty list.
        if (muscleGroups != null) {
            filter.append(muscleGroups.toLowerCase());
            filter.append(SEPARATOR);
        }
        if (otherFilters != null) {
            filter.append(otherFilters.toLowerCase());
            filter.append(SEPARATOR);
        }

        return filter.toString();
    }

    /**
     * Gets all ranks for a Workout to filter
     *
     * @param item
     * @return A list of ranks that identify this workout
     */
    private List<Integer> getItemRanks(BaseItem item) {
        int min_rank = item.getMin_rank();
        int max_rank = item.getMax_rank();
        ArrayList<Integer> integers = new ArrayList<>();
        // Yields every rank from min_rank to max_rank inclusive, for example 2..4 gives [2, 3, 4].
        // If min_rank is above max_rank the list is empty, so the item passes no included-rank
        // check but clears every excluded-rank check.
        for (int i = min_rank; i <= max_rank; i++) {
            integers.add(i);
        }
        return getIntItemsWithoutDuplicates(integers);
    }

    private ArrayList<BaseItem> getItemsWithoutDuplicates(ArrayList<BaseItem> baseItems) {
        // Deduplication uses BaseItem's own equals and hashCode. It also loses the order, which is
        // why the caller sorts again afterwards.
        final HashSet<BaseItem> set = new HashSet(baseItems);
        return new ArrayList(set);
    }

    /**
     * Set base min and max points from the list
     *
     * @param allItems
     */
    private void setBasePoints(ArrayList<BaseItem> allItems) {
        // An empty list leaves both base values at 0.
        if (allItems.size() > 0) {
            Collections.sort(allItems, (lhs, rhs) -> IntegerUtils.compare(lhs.getPoints(), rhs.getPoints()));
            baseMinPoints = allItems.get(0).getPoints();
            baseMaxPoints = allItems.get(allItems.size() - 1).getPoints();
        }
    }

    /**
     * Delete all filters
     */
    public void clearFilters() {
        // Only the cache is cleared. This helper's fields keep their values, so getUpdatedFilter
        // still applies them until the helper is built again from the cache.
        cache.clearFilters();
    }

    /**
     * Get updated filter information
     *
     * @param rank to filter
     * @return updated all list
     */
    public ArrayList<BaseItem> getFilteredByExcluded(int rank) {
        excludeFilterRank(rank);
        return getUpdatedFilter();
    }

    /**
     * Get updated all list by excluded filter
     *
     * @param filter to exclude
     * @return updated all list
     */
    public ArrayList<BaseItem> getFilteredByExcluded(String filter) {
        // The tag is lower-cased to match item tags, which getItemAttributesToFilter lower-cases.
        excludeFilter(filter.toLowerCase());
        return getUpdatedFilter();
    }

    /**
     * Get updated filter information
     *
     * @param rank
     * @return updated all list
     */
    public ArrayList<BaseItem> getFilteredByIgnored(int rank) {
        ignoreFilterRank(rank);
        return getUpdatedFilter();
    }

    /**
     * Get updated all list by ignored filter
     *
     * @param filter
     * @return updated all list
     */
    public ArrayList<BaseItem> getFilteredByIgnored(String filter) {
        ignoreFilter(filter.toLowerCase());
        return getUpdatedFilter();
    }

    /**
     * Removes the tag from both lists so it no longer affects the result. Only the first
     * occurrence is removed from each list.
     */
    private void ignoreFilter(String filter) {
        includedFilters.remove(filter);
        excludedFilters.remove(filter);
        cache.saveExcludedAndIncluded(includedFilters, excludedFilters);
    }

    /**
     * Update rank filter ignoring it
     *
     * @param rank
     */
    private void ignoreFilterRank(int rank) {
        if (excludedRanks != null && excludedRanks.contains(rank))
            excludedRanks.remove(excludedRanks.indexOf(rank));
        if (includedRanks != null && includedRanks.contains(rank))
            includedRanks.remove(includedRanks.indexOf(rank));
        cache.saveIncludedAndExcludedRanks(includedRanks, excludedRanks);
    }

    /**
     * Get updated filter information
     *
     * @param rank
     * @return updated all list
     */
    public ArrayList<BaseItem> getFilteredByIncluded(int rank) {
        includeFilterRank(rank);
        return getUpdatedFilter();
    }

    /**
     * Get updated all list by included filter
     *
     * @param filter
     * @return updated all list
     */
    public ArrayList<BaseItem> getFilteredByIncluded(String filter) {
        includeFilter(filter.toLowerCase());
        return getUpdatedFilter();
    }

    /**
     * Get updated filter information
     *
     * @param withPb
     * @return updated all list
     */
    public ArrayList<BaseItem> getFilteredByPb(boolean withPb) {
        this.withPb = withPb;
        cache.saveWithPb(withPb);
        return getUpdatedFilter();
    }

    /**
     * Get updated all list by points
     *
     * @param minPoints
     * @param maxPoints
     * @return
     */
    public ArrayList<BaseItem> getFilteredByPoints(int minPoints, int maxPoints) {
        // The bounds are saved only after the rebuild, because filterByPoints may reset them to -1
        // during it. That way a full-range choice is stored as unset.
        this.minPoints = minPoints;
        this.maxPoints = maxPoints;
        ArrayList<BaseItem> filteredByPoints = getUpdatedFilter();
        savePoints();
        return filteredByPoints;

    }

    /**
     * Get updated list filtered
     *
     * @return updated all list
     */
    public ArrayList<BaseItem> getUpdatedFilter() {
        ArrayList<BaseItem> filteredBaseItems = new ArrayList<>();
        ArrayList<BaseItem> baseItems = allItems;
        // The done-time filter runs first and starts from allItems. The points filter then narrows
        // that result further.
        if (withPb) baseItems = getWithPbWods();
        // Both bounds must be set before filterByPoints is even consulted. filterByPoints may then
        // reset them.
        if (hasPoints()) if (filterByPoints()) baseItems = getFilteredListByPoints(baseItems);

        if (baseItems.size() > 0) {
            for (BaseItem item : baseItems) {
                List<String> filters = getFilters(getItemAttributesToFilter(item));
                List<Integer> ranks = getItemRanks(item);
                boolean acceptedInclude = true;
                boolean acceptedRanks = true;
                boolean acceptedExcluded = true;

                if (includedFilters.size() > 0)
                    acceptedInclude = filters.containsAll(new HashSet<>(includedFilters));

                // The item's rank range must cover every included rank. This check is skipped once
                // the item has already failed on tags, because the item is rejected either way.
                if (includedRanks.size() > 0 && acceptedInclude)
                    acceptedRanks = ranks.containsAll(includedRanks);

                if (excludedRanks.size() > 0) {
                    Set<Integer> setExcludedRanks = new HashSet<>(excludedRanks);
                    // Any overlap between the item's rank range and the excluded ranks rejects the
                    // item. This can override a pass from the included-rank check.
                    for (int rank : ranks) {
                        if (setExcludedRanks.contains(rank)) acceptedRanks = false;
                    }
                }
                if (excludedFilters.size() > 0) {
                    Set<String> setExcludedFilters = new HashSet<>(excludedFilters);
                    for (String filter : filters) {
                        if (filter != null) {
                            if (!filter.isEmpty()) {
                                if (setExcludedFilters.contains(filter)) acceptedExcluded = false;
                            }
                        }
                    }
                }

                if (acceptedInclude && acceptedRanks && acceptedExcluded)
                    filteredBaseItems.add(item);
            }
        }
        filteredBaseItems = getItemsWithoutDuplicates(filteredBaseItems);

        // Sorts by BaseItem's natural ordering, which replaces the points order left by the
        // earlier sorts.
        Collections.sort(filteredBaseItems);

        return filteredBaseItems;
    }

    private ArrayList<BaseItem> getWithPbWods() {
        ArrayList<BaseItem> items = new ArrayList();
        for (BaseItem b : allItems) {
            // Keeps only items with a positive done time. The points filter and the tag filter
            // then work on this smaller list.
            if (b.getDone_time() > 0) {
                items.add(b);
            }
        }
        return items;
    }

    /**
     * Writes every current choice at once, including a tag added by includeFilter, which is not
     * saved on its own.
     */
    public void saveFilters() {
        cache.saveFilters(includedFilters, excludedFilters, minPoints, maxPoints, includedRanks, excludedRanks, withPb);
    }

    /**
     * Save points to cache
     */
    public void savePoints() {
        cache.savePoints(minPoints, maxPoints);
    }

    /**
     * Get boolean for has points
     *
     * @return
     */
    private boolean hasPoints() {
        // A bound of 0 counts as set. Only -1, or anything below it, disables the points filter.
        return minPoints > -1 && maxPoints > -1;
    }

    /**
     * Add this filter to the included filters
     *
     * @param filter
     */
    private void includeFilter(String filter) {
        // Changes only the in-memory list. The tag is stored once a later excludeFilter,
        // ignoreFilter or saveFilters call saves the lists. Adding the same tag twice keeps both
        // copies.
        includedFilters.add(filter);
    }

    /**
     * Add this rank to the included ranks
     *
     * @param filter
     */
    private void includeFilterRank(int filter) {
        if (includedRanks == null) includedRanks = new ArrayList<>();
        // The same rank can be added more than once. Only the included list is written to the
        // cache here.
        includedRanks.add(filter);
        cache.saveIncludedRanks(includedRanks);
    }

    private void printRanks() {
        // Logs each included rank and then each excluded rank at debug level, one line per rank.
        for (int rank : includedRanks) {
            Timber.d("TimberLog printRanks: " + rank);
        }
        for (int rank2 : excludedRanks) {
            Timber.d("TimberLog printRanks: excluded: " + rank2);
        }
    }
}
