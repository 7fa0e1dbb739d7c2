/*
 * Keeps a map from tab tag to the title shown for it. The map is filled from string resources when
 * the helper is built and changed through updateTitle. Tags are compared by string value, so the
 * Tab constants act as the keys.
 */
package com.allalio.goliazapp.main.helpers;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.main.model.Tab;

import java.util.HashMap;

public class NavigationTitleHelper {

    Context context;

    HashMap<String, String> currentTitles;

    public NavigationTitleHelper(Context context) {
        this.context = context;
        currentTitles = new HashMap<>();
        initBaseTitles();
    }

    private void initBaseTitles() {

        String feedTitle = context.getString(R.string.drawer_item_feed);
        String profileTitle = context.getString(R.string.drawer_item_profile);

        // Training and Coach start with empty titles, so getTitleFor returns "" for them until
        // updateTitle sets one.
        updateTitle(Tab.FEED, feedTitle);
        updateTitle(Tab.TRAINING, "");
        updateTitle(Tab.COACH, "");
        updateTitle(Tab.PROFILE, profileTitle);
    }

    /**
     * An unknown tag gives "" instead of null.
     */
    public String getTitleFor(String tag) {
        String title = currentTitles.get(tag);
        if(title == null)
            return "";
        return title;
    }

    /**
     * Returns the title it was given, so a caller can set it and use it in one expression; a
     * repeated tag replaces the old title.
     */
    public String updateTitle(String tag, String title) {
        currentTitles.put(tag, title);
        return title;
    }
}
