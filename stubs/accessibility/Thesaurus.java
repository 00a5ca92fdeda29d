package accessibility;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.text.JTextComponent;

/**
 * Stand-in for the outside thesaurus engine, which cannot be had. It reads lines of its own plain
 * format, "word: synonym, synonym (sense), ...", from its sources ('#' starts a comment). Its
 * licence check {@link #verify} always refuses, as the engine's licence server would.
 */
public class Thesaurus
{
    private static volatile Thesaurus instance;
    private final Map<String, List<String>> forward = new HashMap<String, List<String>>();
    private final Map<String, List<String>> backward = new HashMap<String, List<String>>();

    /** The engine's licence check: refused, as there is no licence server. */
    public static void verify(int feature, int key)
    {
        throw new IllegalStateException("Thesaurus licence check refused (no licence server)");
    }

    /** The engine loaded last, or null. */
    public static Thesaurus getInstance()
    {
        return instance;
    }

    /** Reads every source's word lists; this engine then becomes the instance. */
    public void load(ThesaurusSource[] sources) throws IOException
    {
        for (ThesaurusSource source : sources)
        {
            try (BufferedReader in = new BufferedReader(source.open()))
            {
                for (String line; (line = in.readLine()) != null; )
                {
                    int colon = line.indexOf(':');
                    if (line.trim().startsWith("#") || line.trim().isEmpty()) continue;
                    if (colon < 1) throw new IOException("Bad thesaurus line: " + line);
                    String head = line.substring(0, colon).trim();
                    for (String synonym : line.substring(colon + 1).split(","))
                    {
                        if (synonym.trim().isEmpty()) continue;
                        add(forward, head, synonym.trim());
                        add(backward, synonym.trim(), head);
                    }
                }
            }
        }
        instance = this;
    }

    private static void add(Map<String, List<String>> map, String key, String value)
    {
        List<String> values = map.computeIfAbsent(key(key), k -> new ArrayList<String>());
        if (!values.contains(value)) values.add(value);
    }

    /** The word without any "(sense)" part, lower-cased. */
    private static String key(String text)
    {
        int paren = text.indexOf('(');
        return (paren > 0 ? text.substring(0, paren) : text).trim().toLowerCase(Locale.ROOT);
    }

    /** The synonyms listed for the word. */
    public List<String> lookup(String word)
    {
        return forward.getOrDefault(key(word), Collections.<String>emptyList());
    }

    /** The words that list this word among their synonyms. */
    public List<String> reverseLookup(String word)
    {
        return backward.getOrDefault(key(word), Collections.<String>emptyList());
    }

    /** The synonyms of the selected text, or else of the word at (or just before) the caret. */
    public Iterator<String> lookup(JTextComponent text)
    {
        String word = SelectWordAction.wordAtCaret(text);
        return word == null ? Collections.<String>emptyIterator() : lookup(word).iterator();
    }
}
