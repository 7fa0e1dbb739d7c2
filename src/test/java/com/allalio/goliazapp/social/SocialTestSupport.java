package com.allalio.goliazapp.social;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.profile.data.managers.ProfileManager;


import org.robolectric.shadows.ShadowDialog;

/** The main screen opened on a tab, the pages of its pagers, and the dialogs the social screens show. */
abstract class SocialTestSupport extends AppTestSupport {

    /** The main screen opened on a tab (the Feed tab as the splash opens it), the profile held as after sign-in. */
    protected MainActivity mainOn(int tab) {
        ProfileManager profile = DataManager.getManager(ProfileManager.class).requestProfile();
        await(() -> profile.getUserProfile() != null);
        Intent start = new Intent(app, MainActivity.class);
        MainActivity main = launch(MainActivity.class, tab == 0 ? start : start.putExtra("EXTRA_SELECT_POSITION", tab));
        await(() -> true);
        return main;
    }

    /** The next screen started of the given kind, passing over others (the campaign pop-up comes whenever the feed first answers). */
    protected Intent started(Class<?> kind) {
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && !next.getComponent().getClassName().equals(kind.getName()));
        return next;
    }

    /** Row i of a list, scrolled into view and laid out as on a phone screen. */
    protected static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        await(() -> true);
        rv.forceLayout();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Page i of the pager that shows pages of the given kind, brought into view. */
    protected static <F extends Fragment> F page(MainActivity main, Class<F> kind, int i) {
        Fragment[] found = new Fragment[1];
        await(() -> (found[0] = find(main.getSupportFragmentManager(), kind, -1)) != null);
        ((ViewPager) found[0].getView().getParent()).setCurrentItem(i, false);
        await(() -> (found[0] = find(main.getSupportFragmentManager(), kind, i)) != null);
        return kind.cast(found[0]);
    }

    private static Fragment find(FragmentManager fm, Class<?> kind, int i) {
        for (Fragment f : fm.getFragments()) {
            if (kind.isInstance(f) && f.getView() != null && (i < 0 || f.requireArguments().getInt("ARGUMENT_POSITION") == i)) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), kind, i) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Presses the tab's up icon (the leaderboard on the Feed tab, the history on the Profile tab). */
    protected static void up(MainActivity main) {
        shadowOf(main).clickMenuItem(android.R.id.home);
        await(() -> true);
    }

    /** The texts of the last dialog shown, one a line. */
    protected static String message() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
