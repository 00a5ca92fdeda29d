/*
 * Flattens pairs whose seconds are Optionals into plain pairs, keeping input order; a pair is
 * dropped when iterating its second yields no value.
 */
package accessibility;

import java.util.ArrayList;
import java.util.List;

/** Keeps the pairs whose second is present, unwrapped. */
public final class OptionalPairs
{
    private OptionalPairs() { }

    public static <A, B> List<Pair<A, B>> keepPresent(List<Pair<A, Optional<B>>> pairs)
    {
        final List<Pair<A, B>> result = new ArrayList<Pair<A, B>>();
        for (Pair<A, Optional<B>> pair : pairs) {
            for (B value : pair.second) {
                result.add(Pair.of(pair.first, value));
            }
        }
        return result;
    }
}
