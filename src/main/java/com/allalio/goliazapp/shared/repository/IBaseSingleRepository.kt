/*
 * Contract for a repository that holds one nullable item of type T.
 */
package com.allalio.goliazapp.shared.repository

interface IBaseSingleRepository<T> {
    fun getItem(): T?
    fun hasItem(): Boolean
    fun resetItem()
    fun setItem(newItem: T?)
}
