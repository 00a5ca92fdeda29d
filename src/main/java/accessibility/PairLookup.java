package accessibility;

import java.util.List;
import java.util.Map;

/** Looks a first up among pairs and gives its second, if any. */
public final class PairLookup<A, B>
{
    public final FieldMapper<A, Optional<B>> lookup;

    private PairLookup(final Map<A, B> map)
    {
        this.lookup = new FieldMapper<A, Optional<B>>() {
            public Optional<B> apply(A key) {
                // A key mapped to null reads as absent, just like a key that is not there.
                return Optional.fromNullable(map.get(key));
            }
        };
    }

    public static <A, B> PairLookup<A, B> fromPairs(List<Pair<A, B>> pairs)
    {
        // The lookup reads a map built once from the pairs; later changes to the list are not
        // seen.
        return new PairLookup<A, B>(MapUtil.toMap(pairs));
    }
}
