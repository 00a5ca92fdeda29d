/*
 * Holds a value and a list of log strings, each read through a LazyValue. The static factories
 * build instances over ConstantValue sources. map and mapLog derive new sources through
 * Mappers.mapLazy and wrap them with CachedValue. flatMap instead evaluates both sides at once and
 * returns constants. Equality compares both the value and the log.
 */
package accessibility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Container for values with attached log messages.
 */
public abstract class Logged<A> {
	/**
	 * Walks the list in order, collecting every log and every value. For example, [(1, ["a"]), (2,
	 * ["b"])] becomes value [1, 2] with log ["a", "b"]. An empty input gives empty lists for both.
	 */
	public static <T> Logged<List<T>> sequence(final List<Logged<T>> lts) {
		final List<String> allLogs = new ArrayList<>();
		final List<T> values = new ArrayList<>();
		for (final Logged<T> lt : lts) {
			allLogs.addAll(lt.getLog());
			values.add(lt.getValueSource().get());
		}
		return Logged.pureWithLogs(values, allLogs);
	}

	/**
	 * Sorts a copy by the natural order of the values, so the caller's list is left untouched.
	 * Collections.sort is stable, so entries with equal values keep their input order.
	 */
	public static <T extends Comparable<T>> List<Logged<T>> sortByValue(final List<Logged<T>> unsortedResults) {
		final Comparator<Logged<T>> compareByValue = new Comparator<Logged<T>>() {
			@Override
			public int compare(final Logged<T> lhs, final Logged<T> rhs) {
				return lhs.getValue().compareTo(rhs.getValue());
			}
		};
		final List<Logged<T>> sortedResults = new ArrayList<>(unsortedResults);
		Collections.sort(sortedResults, compareByValue);
		return sortedResults;
	}

	public final A getValue() {
		return getValueSource().get();
	}

	public final List<String> getLog() {
		return getLogSource().get();
	}

	public abstract LazyValue<A> getValueSource();

	public abstract LazyValue<List<String>> getLogSource();

	/**
	 * Shared empty-log source used by pure, so pure instances all start with no entries.
	 */
	private static final LazyValue<List<String>> emptyLog = ConstantValue.of(Collections.<String>emptyList());

	public static <A> Logged<A> pure(final A value) {
		return Logged.create(ConstantValue.of(value), Logged.emptyLog);
	}

	public static <A> Logged<A> pureWithLog(final A value, final String logEntry) {
		return Logged.pureWithLogs(value, Arrays.asList(logEntry));
	}

	public static <A> Logged<A> pureWithLogs(final A value, final List<String> logEntries) {
		return Logged.create(ConstantValue.of(value), ConstantValue.of(logEntries));
	}

	/**
	 * Used by map and mapLog for sources derived from another instance. The constant factories use
	 * ConstantValue directly instead.
	 */
	private static <A> Logged<A> fromSources(final LazyValue<A> valueSource, final LazyValue<List<String>> logSource) {
		return Logged.create(CachedValue.of(valueSource), CachedValue.of(logSource));
	}

	private static <A> Logged<A> create(final LazyValue<A> value, final LazyValue<List<String>> log) {
		return new Logged<A>() {
			public LazyValue<A> getValueSource() {
				return value;
			}

			public LazyValue<List<String>> getLogSource() {
				return log;
			}
		};
	}

	/**
	 * Calls f right away on this value, then concatenates the logs with this log first and f's log
	 * second. For example, ["a"] followed by f's ["b"] gives ["a", "b"].
	 */
	public final <B> Logged<B> flatMap(final FieldMapper<A, Logged<B>> f) {
		final Logged<B> b = f.apply(getValueSource().get());
		final List<String> log1 = getLog();
		final List<String> log2 = b.getLog();
		return pureWithLogs(b.getValueSource().get(), Lists.concat(log1, log2));
	}

	/**
	 * f is applied through Mappers.mapLazy on the value source. The log source is reused
	 * unchanged.
	 */
	public final <B> Logged<B> map(final FieldMapper<A, B> f) {
		return Logged.fromSources(Mappers.mapLazy(f, getValueSource()), getLogSource());
	}

	private Logged<A> mapLog(final FieldMapper<List<String>, List<String>> f) {
		return Logged.fromSources(getValueSource(), Mappers.mapLazy(f, getLogSource()));
	}

	/**
	 * Goes through mapLog with AppendLog. For example, log ["a"] with ["x"] appended gives ["a",
	 * "x"].
	 */
	public final Logged<A> appendLog(final List<String> logsToAppend) {
		final LazyValue<List<String>> logToAppend = ConstantValue.of(logsToAppend);
		return mapLog(new AppendLog(logToAppend));
	}

	/**
	 * Mirror of appendLog using PrependLog. For example, log ["a"] with ["x"] prepended gives
	 * ["x", "a"].
	 */
	public final Logged<A> prependLog(final List<String> logsToPrepend) {
		final LazyValue<List<String>> log = ConstantValue.of(logsToPrepend);
		return mapLog(new PrependLog(log));
	}

	/**
	 * Applies f to each element of the list value through map, so the log stays as it is.
	 */
	public static <A, B> Logged<List<B>> mapAll(final FieldMapper<A, B> f, final Logged<List<A>> l) {
		return l.map(new FieldMapper<List<A>, List<B>>() {
			public List<B> apply(final List<A> as) {
				return Mappers.mapList(f, as);
			}
		});
	}

	@SuppressWarnings("MagicNumber")
	@Override
	public int hashCode() {
		// A constant keeps the contract with equals, because equal instances then always hash
		// alike. The cost is that every instance shares one bucket.
		return 42;
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof Logged<?>) {
			@SuppressWarnings("unchecked")
			final Logged<A> other = (Logged<A>) o;
			// Values are compared with natural equality. equalityOf also compares the logs.
			final Equality<A> equality = Equalities.natural();
			return Logged.equalityOf(equality).areEqual(this, other);
		}
		return false;
	}

	/**
	 * Both values and logs are evaluated. Values use the given equality and logs use natural
	 * equality, and both must match.
	 */
	public static <T> Equality<Logged<T>> equalityOf(final Equality<T> equality) {
		return new Equality<Logged<T>>() {
			@Override
			public boolean areEqual(final Logged<T> lhs, final Logged<T> rhs) {
				return equality.areEqual(lhs.getValue(), rhs.getValue()) &&
				Equalities.natural().areEqual(lhs.getLog(), rhs.getLog());
			}
		};
	}

	@Override
	public String toString() {
		return "value: " + getValue() + ", log: " + getLog();
	}
}
