/*
 * Contract for a repository that stores and replaces one nullable list.
 */
package com.allalio.goliazapp.shared.repository

interface IBaseRepository<T> {
    fun getItems(): ArrayList<T>?
    fun hasItems(): Boolean
    fun resetItems()
    fun setItems(newItems: ArrayList<T>?)
}
