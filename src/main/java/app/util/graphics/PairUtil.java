/*
 * Calls a two-argument action with the first and second value of each Pair, in list order.
 */
package app.util.graphics;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

public final class PairUtil {
    public static final <T, H> void forEachPair(List<? extends Pair<? extends T, ? extends H>> list, Function2<? super T, ? super H, ? extends Object> action) {
        for (Pair pair : list) {
            action.invoke((T) pair.getFirst(), (H) pair.getSecond());
        }
    }
}
