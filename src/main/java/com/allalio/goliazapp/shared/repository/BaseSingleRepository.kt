/*
 * Holds one nullable item in memory. Unlike the list repository, resetItem sets the item to null,
 * so hasItem then returns false.
 */
package com.allalio.goliazapp.shared.repository

open class BaseSingleRepository<T>: IBaseSingleRepository<T> {

    private var item : T? = null

    override fun getItem(): T? {
        return item
    }

    override fun hasItem(): Boolean {
        return item != null
    }

    override fun resetItem() {
        item = null
    }

    override fun setItem(newItem: T?) {
        item = newItem
    }
}
