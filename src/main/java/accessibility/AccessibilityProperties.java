/*
 * Saves which error types and standards are enabled as string registry properties and reads them
 * back. Each enum value has a fixed key made of a prefix plus a suffix; for example, ERROR becomes
 * AccessibilityDialog-ErrorType-error. registerProperties writes one property per flag in the
 * checks object. buildChecks reads the same keys, so the two must keep using these key lists.
 */
package accessibility;

import com.lorvoria.editlive.util.Conversions;
import com.lorvoria.registry.Registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A utility class for registering and loading {@link AccessibilityChecks} as
 * properties.
 */
public final class AccessibilityProperties {
  /**
   * The key lists fix both the property names and the order in which flags are read back.
   */
  private static final List<Pair<ErrorType, String>> errorTypeKeys = prefixKeys("AccessibilityDialog-ErrorType-",
      Pair.of(ErrorType.ERROR, "error"),
      Pair.of(ErrorType.WARNING,  "warning"),
      Pair.of(ErrorType.MANUAL,  "manual")
  );

  private static final List<Pair<Standard, String>> standardKeys = prefixKeys("AccessibilityDialog-Standard-",
      Pair.of(Standard.SECTION_508, "Section508"),
      Pair.of(Standard.WCAG_2_A, "WCAG2A"),
      Pair.of(Standard.WCAG_2_AA,  "WCAG2AA")
  );

  /**
   * Lookup tables from enum value to property key, used when writing; they are built from the
   * lists above, which works because static fields initialise in textual order.
   */
  private static final PairLookup<ErrorType, String> errorTypeNames = PairLookup.fromPairs(errorTypeKeys);
  private static final PairLookup<Standard, String> standardNames = PairLookup.fromPairs(standardKeys);

  /**
   * Register a set of checks as registry properties.
   */
  public static void registerProperties(Registry registry, AccessibilityChecks checks) {
    // Error-type properties are written before standard properties.
    for(Pair<String, String> nv : Lists.concat(toPropertyPairs(checks.errorTypes(), errorTypeNames), toPropertyPairs(checks.standards(), standardNames))) {
      registry.addProperty(nv.first, nv.second);
    }
  }

  /**
   * A flag whose enum value has no key in the lookup is dropped, not written; each kept flag
   * becomes a key paired with the string form of its Boolean.
   */
  private static <A> List<Pair<String, String>> toPropertyPairs(List<Pair<A,Boolean>> xs, PairLookup<A, String> labels) {
    List<Pair<Optional<String>, String>> labelled = PairLists.mapBoth(xs, labels.lookup, Functions.<Boolean>asString());
    List<Pair<String, String>> result = new ArrayList<>();
    for (Pair<Optional<String>, String> pair : labelled) {
      // an Optional iterates over its value, if it has one
      for (String label : pair.first) {
        result.add(Pair.of(label, pair.second));
      }
    }
    return result;
  }

  /**
   * Load config from properties previously written using {@link #registerProperties}.
   */
  public static AccessibilityChecks buildChecks(Registry registry) {
    return AccessibilityChecks.of(lookupEnabled(registry, errorTypeKeys), lookupEnabled(registry, standardKeys));
  }

  /**
   * Keys with no registry property are left out rather than given a default, so
   * AccessibilityChecks.of receives only the flags that were stored.
   */
  private static <A> List<Pair<A, Boolean>> lookupEnabled(final Registry registry, List<Pair<A, String>> keys) {
    return OptionalPairs.keepPresent(PairLists.mapSecond(keys, new FieldMapper<String, Optional<Boolean>>() {
      @Override
      public Optional<Boolean> apply(String s) {
        return Optional.fromNullable(registry.getProperty(s)).map(Conversions.STRING_TO_BOOLEAN);
      }
    }));
  }

  private static <A> List<Pair<A, String>> prefixKeys(final String prefix, Pair<A,String>... pairs) {
    // Adds the prefix to each name and keeps the enum side and the order unchanged.
    return PairLists.mapSecond(Arrays.asList(pairs), new FieldMapper<String, String>() {
      @Override
      public String apply(String s) {
        return prefix + s;
      }
    });
  }

}
