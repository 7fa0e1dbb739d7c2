/*
 * Logs in, asks the WodManager for the server's workouts and maps them with the user's
 * subscription flag; each test then checks what that mapping drives. The unpaid test renders the
 * items through BasePremiumAdapter in a bare activity. The filter test feeds them to a
 * FilterBottomSheet and watches its count view and callback. The paid test records a purchase,
 * waits for the session to turn premium and maps again. Logging in must come before mapping, since
 * the mapper reads the session's user.
 */
package com.allalio.goliazapp.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.premium.premiumlist.mapper.WorkoutsBaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumAdapter;
import com.allalio.goliazapp.premium.premiumlist.view.filter.cache.FilterCache;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.FilterBottomSheet;
import com.allalio.goliazapp.premium.premiumlist.view.viewholders.PremiumViewHolder;
import com.allalio.goliazapp.premium.premiumlist.view.viewholders.WorkoutViewHolder;
import com.allalio.goliazapp.premium.subscription.managers.SubscriptionManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.android.billingclient.api.StandInStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Training lists' premium lock and their filter sheet, over the server's workouts (40). */
public class PremiumListTest extends AppTestSupport {

    /**
     * Each test calls this once; later mappings go through mapped alone so that they keep the same
     * session.
     */
    private LinkedList<BaseItem> workoutItems() {
        logIn("a@a.com", "a");
        return mapped();
    }

    /**
     * Does not log in, so after a purchase it maps the same workouts for the now-premium user; the
     * wait for a non-empty list keeps the mapper from seeing an empty or null result.
     */
    private LinkedList<BaseItem> mapped() {
        WodManager wods = DataManager.getManager(WodManager.class);
        wods.requestWods();
        await(() -> wods.getWorkouts() != null && !wods.getWorkouts().isEmpty());
        // As the workouts list does: the premium flag goes in with the workouts.
        return new WorkoutsBaseItemMapper(app).mapWodsToItemWorkout(wods.getUser().isSubscriptionActive(), wods.getWorkouts());
    }

    /** Unpaid, a list shows its free items, then the "Premium item" row, then the locked ones. */
    @Test
    public void unpaidListShowsFreeItemsThenThePremiumRowThenLockedItems() {
        LinkedList<BaseItem> items = workoutItems();
        // Keeps the last index whose type is 2, the row the rendering loop expects as a
        // PremiumViewHolder; it stays -1 when there is none, which fails the next check.
        int separator = -1;
        for (int i = 0; i < items.size(); i++) if (items.get(i).getType() == 2) separator = i;
        // Needs at least one free item before the row and one locked item after it: with 6 items,
        // a row at 2 passes, while a row at 0 or 5 fails.
        assertTrue(separator > 0 && separator < items.size() - 1);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        host.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(host));
        BasePremiumAdapter adapter = new BasePremiumAdapter(host);
        list.setAdapter(adapter);
        adapter.update(items);
        // An exact height of 100000 px lays every row out at once; rows left off screen would have
        // no view holder, and the instanceof checks below would fail on null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);

        for (int i = 0; i < items.size(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (i == separator) {
                assertTrue(row instanceof PremiumViewHolder);
                continue;
            }
            assertTrue(row instanceof WorkoutViewHolder);
            // Free items are exactly those before the row, and only they hide the lock overlay.
            assertEquals(i < separator, items.get(i).isFree());
            int lock = row.itemView.findViewById(R.id.premium_overlay).getVisibility();
            assertEquals(i < separator ? View.GONE : View.VISIBLE, lock);
        }
    }

    /**
     * Depth-first walk that casts each match to TextView, so the id must belong only to text
     * views.
     */
    private static void collect(View v, int id, List<TextView> into) {
        if (v.getId() == id) into.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, into);
    }

    /** The sheet filters the list, shows the count as its presenter computes it, and remembers the choice. */
    @Test
    public void filterSheetFiltersCountsAndRemembersTheChoice() {
        LinkedList<BaseItem> items = workoutItems();
        // Subtracts the single type-2 row of the unpaid list: 10 items give 9 workouts.
        int workouts = items.size() - 1;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Built from the list's layout, as the lists bind it.
        FilterBottomSheet sheet = new FilterBottomSheet(host, Robolectric.buildAttributeSet().build());
        // Each list the sheet passes to updateFilter is kept; the last one is what the list would
        // show.
        List<ArrayList<BaseItem>> shown = new ArrayList<>();
        sheet.initFilter(new ArrayList<>(), new HashMap<>(), new ArrayList<>(), new FilterBottomSheet.IOnFilterListener() {
            @Override public void dismissFilterSheet() { }
            @Override public void updateFilter(ArrayList<BaseItem> filtered) { shown.add(filtered); }
        });
        // Gives the sheet copies of the items, so nothing it does to its lists reaches the test's
        // list.
        sheet.initFilterHelper(new ArrayList<>(items), new ArrayList<>(items));

        // Nothing left out: every workout matches, and the count leaves out the "Premium item" row.
        sheet.onPbCheck(false);
        List<TextView> counts = new ArrayList<>();
        collect(sheet, R.id.workouts_count_tv, counts);
        // The same count view is read again after the PB filter is turned on, so it must be
        // updated in place.
        assertEquals(1, counts.size());
        assertEquals(host.getString(R.string.num_workouts, workouts), counts.get(0).getText().toString());

        // Only workouts with a best time: the user has none yet.
        sheet.onPbCheck(true);
        assertEquals(host.getString(R.string.num_workouts, 0), counts.get(0).getText().toString());
        ArrayList<BaseItem> last = shown.get(shown.size() - 1);
        // With the filter on, only the type-2 row is left.
        assertEquals(1, last.size());
        assertEquals(2, last.get(0).getType());

        sheet.saveFilters();
        // A new FilterCache over the app reads back what saveFilters stored.
        assertTrue(new FilterCache(app).getBooleanFilterBy(FilterCache.PREFERENCE_PB_FILTER));
    }

    /** Paid (a purchase in the store, restored through 151 as the app starts), the same workouts make one flat list. */
    @Test
    public void paidListIsOneFlatList() {
        // Counted before the purchase, while the list still holds its type-2 row.
        int all = workoutItems().size() - 1;
        StandInStore.recordPurchase("premium_1_month");
        SubscriptionManager subscriptions = DataManager.getManager(SubscriptionManager.class);
        // The purchase query is hooked on the initialize listener, so it runs once the manager is
        // ready.
        subscriptions.addOnInitializeListener(manager -> subscriptions.queryPurchasesAsync());
        await(() -> DataManager.getManager(SessionManager.class).getUser().isSubscriptionActive());
        LinkedList<BaseItem> items = mapped();
        // The paid list keeps every workout and drops only the type-2 row.
        assertEquals(all, items.size());
        for (BaseItem item : items) assertTrue(item.getType() != 2);
    }
}
