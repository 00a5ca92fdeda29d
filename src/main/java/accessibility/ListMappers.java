package accessibility;

import java.util.ArrayList;
import java.util.List;

/** Mapping over lists. */
public final class ListMappers {
    private ListMappers() {
    }

    /** Each run maps every element the source yields. */
    public static <A, B> FieldMapper<Unit, List<B>> mapEach(final FieldMapper<A, B> f, final FieldMapper<Unit, List<A>> source) {
        return new FieldMapper<Unit, List<B>>() {
            @Override
            public List<B> apply(final Unit unit) {
                // The source runs on every apply, so each result follows the source's current
                // list.
                return Lists.map(source.apply(unit), f);
            }
        };
    }

    /** Maps every element of every inner list, keeping the grouping. */
    public static <A, B> List<List<B>> mapList(final FieldMapper<A, B> f, final List<List<A>> groups) {
        // Outer and inner lists are all new, and empty groups stay as empty lists.
        final List<List<B>> result = new ArrayList<List<B>>();
        for (final List<A> group : groups) {
            result.add(Lists.map(group, f));
        }
        return result;
    }
}
