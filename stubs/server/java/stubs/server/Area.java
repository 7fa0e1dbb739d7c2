// Part of the replacement server that stands in for the app's backend: one area of routes.
package stubs.server;

public interface Area {
    /** Registers the area's routes with ApiServer.get/post/put/delete. */
    void routes();

    /** Drops the area's own state, if it keeps any beside Store. */
    default void reset() {}
}
