package app.storage.files.holder

/**
 * A value stamped with the time it was taken.
 */
abstract class ValueHolder<T> {
    abstract var time: Long

    abstract fun value(): T
}
