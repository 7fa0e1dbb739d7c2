/*
 * Keeps one in-memory list that setItems replaces whole and getItems returns as the same
 * reference.
 */
package com.allalio.goliazapp.shared.repository

open class BaseRepository<T> : IBaseRepository<T> {

    private var items : ArrayList<T>? = null

    override fun getItems(): ArrayList<T>? {
        return items
    }

    override fun hasItems(): Boolean {
        return items != null
    }

    override fun resetItems() {
        // Clears the list in place, so it stays non-null and hasItems still returns true.
        items?.clear()
    }

    override fun setItems(newItems: ArrayList<T>?) {
        this.items = newItems
    }
}
