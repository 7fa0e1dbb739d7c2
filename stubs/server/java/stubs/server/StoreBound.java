// Part of the replacement server that stands in for the app's backend: an area's own state, made afresh for each Store.
package stubs.server;

import java.util.function.Function;

final class StoreBound<T> {
    private final Function<Store, T> make;
    private Store store;
    private T value;

    StoreBound(Function<Store, T> make) {
        this.make = make;
    }

    /** The state for the current Store; a reset or a new Store makes it again from its seed. */
    T get() {
        if (value == null || store != Store.get()) {
            store = Store.get();
            value = make.apply(store);
        }
        return value;
    }

    void reset() {
        value = null;
    }
}
