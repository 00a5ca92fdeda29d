/*
 * Builds new lists of pairs by applying a mapper to each half, keeping order; mapSecond is mapBoth
 * with an identity mapper for the first half.
 */
package accessibility;

import java.util.ArrayList;
import java.util.List;

/** Maps the halves of a list of pairs, keeping the order. */
public final class PairLists
{
    private PairLists() { }

    public static <A, B, C, D> List<Pair<C, D>> mapBoth(List<Pair<A, B>> pairs, FieldMapper<? super A, ? extends C> f, FieldMapper<? super B, ? extends D> g)
    {
        final List<Pair<C, D>> result = new ArrayList<Pair<C, D>>();
        for (Pair<A, B> pair : pairs) {
            // The explicit type arguments make the pair Pair<C, D> even when the mappers return
            // subtypes.
            result.add(Pair.<C, D>of(f.apply(pair.first), g.apply(pair.second)));
        }
        return result;
    }

    public static <A, B, C> List<Pair<A, C>> mapSecond(List<Pair<A, B>> pairs, FieldMapper<? super B, ? extends C> f)
    {
        return mapBoth(pairs, Functions.<A>identity(), f);
    }
}
