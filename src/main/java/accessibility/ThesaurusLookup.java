package accessibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class to perform thesaurus lookups.
 */
public final class ThesaurusLookup
{
    /**
     * The empty placeholder string.
     */
    public static final String EMPTY_PLACEHOLDER = MessageBundle.get(1448);

    /**
     * Retrieves all synonyms for the specified lookup.
     *
     * @param lookup the text for which to find synonyms
     * @return all synonyms for the specified lookup
     */
    public static List<ThesaurusEntry> lookup(ThesaurusEntry lookup)
    {
        if (lookup == null) return Collections.emptyList();

        // look up in the opposite direction to the given suggestion
        boolean reverse = !lookup.isReverse();

        String searchString = lookup.toString();

        Thesaurus thesaurus = ThesaurusRegistry.getInstance().getThesaurus();
        List results = ListConversion.toList(
                reverse ? thesaurus.lookup(searchString) : thesaurus.reverseLookup(searchString));

        List<ThesaurusEntry> thesaurusResults = new ArrayList<ThesaurusEntry>(results.size());

        for (Object result : results)
        {
            // Every result takes the flipped direction, so a later lookup of it searches the other
            // way.
            thesaurusResults.add(new ThesaurusEntry(result.toString(), reverse));
        }

        // lookups should return a nonEmptyList...
        if (thesaurusResults.isEmpty())
        {
            // The placeholder is used instead of an empty list; callers compare against
            // EMPTY_PLACEHOLDER to make it unclickable.
            thesaurusResults.add(new ThesaurusEntry(EMPTY_PLACEHOLDER, false));
        }

        return thesaurusResults;
    }
}
