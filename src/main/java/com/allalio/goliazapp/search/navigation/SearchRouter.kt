package com.allalio.goliazapp.search.navigation

import android.content.Context

import com.allalio.goliazapp.search.SearchActivity

class SearchRouter(var context: Context?) {
    /**
     * Opens the search screen for users. Nothing opens while the context is null.
     */
    fun navigateToSearchUser() {
        context?.startActivity(SearchActivity.getStartIntent(context, SearchActivity.TYPE_SEARCH_USER))
    }
}
