/*
 * Wraps a Logged whose value is an Optional, so that chained steps are skipped when the value is
 * empty while the log is still kept. The flatMap-style methods all go through applyWithLog. It
 * folds the Optional: a present value goes to a two-argument step (FlatMapLogger, FlatMapOptional
 * or FlatMapResult) together with the log so far. An empty value is turned by ListToOptional into
 * an empty result that keeps the log. zip and zip3 nest flatMap and map through ZipMapper and
 * Zip3Mapper, so the inputs' logs build up in argument order.
 */
package accessibility;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Similar to {@code Logged<Optional<A>>}, but with useful methods
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class LoggedOptional<A> implements Iterable<A> {
	// Package-visible so that LoggedOptionalEquality can compare the wrapped Logged instances
	// directly.
	final Logged<Optional<A>> logged;

	private LoggedOptional(final Logged<Optional<A>> logged) {
		this.logged = logged;
	}

	public Optional<A> getValue() {
		return logged.getValue();
	}

	public List<String> getLog() {
		return logged.getLog();
	}

	public Logged<Optional<A>> getLogged() {
		return logged;
	}

	// The whole log is handed to the writer before the value is returned.
	public Optional<A> logTo(final Binding<Collection<String>> writer) {
		writer.accept(logged.getLog());
		return getValue();
	}

	// The log is read once. In the fold, the present branch gets f with that log bound as its
	// first argument, and the empty branch gets g applied to the same log.
	private <B> B applyWithLog(
			final Function2<List<String>, A, B> f, final FieldMapper<List<String>, B> g) {
		final List<String> log = logged.getLog();
		return getValue().fold(Partial.bindFirst(f, log), Partial.lazyApply(g, log));
	}

	// Keeps the log unchanged and maps only the Optional value.
	public <B> LoggedOptional<B> map(final FieldMapper<A, B> f) {
		return LoggedOptional.ofWithLog(getValue().map(f), logged.getLog());
	}

	// f receives the current log and must include it in its result itself, because nothing else
	// adds it. An empty value skips f and keeps the log.
	public <B> LoggedOptional<B> flatMapLog(final Function2<List<String>, A, LoggedOptional<B>> f) {
		return applyWithLog(f, new ListToOptional<B>());
	}

	// The log of f's Logged result follows this log, and the result always holds a value.
	public <B> LoggedOptional<B> flatMapLogged(final FieldMapper<A, Logged<B>> f) {
		final Function2<List<String>, A, LoggedOptional<B>> g = new FlatMapLogger(f);
		return flatMapLog(g);
	}

	// Through FlatMapOptional, the resulting log is this log followed by f's log. For example,
	// ["a"] followed by f's ["b"] gives ["a", "b"].
	public <B> LoggedOptional<B> flatMap(final FieldMapper<A, LoggedOptional<B>> f) {
		return (LoggedOptional<B>) applyWithLog(new FlatMapOptional(f), new ListToOptional<B>());
	}

	// f's Optional becomes the new value, and the log stays the same.
	public <B> LoggedOptional<B> flatMapResult(final FieldMapper<A, Optional<B>> f) {
		return (LoggedOptional<B>) applyWithLog(new FlatMapResult(f), new ListToOptional<B>());
	}

	/** flatMap: the next step runs only on a value, its log after this one. */
	public <B> LoggedOptional<B> bind(final FieldMapper<A, LoggedOptional<B>> f) {
		return flatMap(f);
	}

	/** The next step runs only when this has a value; the value itself is not passed on. */
	public <B> LoggedOptional<B> then(final LazyValue<LoggedOptional<B>> next) {
		return flatMap(new FieldMapper<A, LoggedOptional<B>>() {
			@Override
			public LoggedOptional<B> apply(final A ignored) {
				return next.get();
			}
		});
	}

	/** An empty value gets the message added to its log. */
	public LoggedOptional<A> orFailWith(final String message) {
		// A present value returns this same instance. For example, an empty value with log ["a"]
		// and message "m" gives log ["a", "m"].
		return hasValue() ? this : appendLog(Arrays.asList(message));
	}

	/** Adds the success message to the log when there is a value, else the failure message. */
	public LoggedOptional<A> logOutcome(final String success, final String failure) {
		// Exactly one entry is appended in either case.
		return appendLog(Arrays.asList(hasValue() ? success : failure));
	}

	public LoggedOptional<A> appendLog(final List<String> logsToAppend) {
		return wrap(logged.appendLog(logsToAppend));
	}

	public LoggedOptional<A> prependLog(final List<String> logsToPrepend) {
		return wrap(logged.prependLog(logsToPrepend));
	}

	public LoggedOptional<A> appendMessage(final String message) {
		// The message goes after this instance's existing log.
		return wrap(getValue().withLogs(getLog(), Arrays.asList(message)));
	}

	private static <A> LoggedOptional<A> wrap(final Logged<Optional<A>> logged) {
		return new LoggedOptional<>(logged);
	}

	// Starts from an empty log.
	public static <A> LoggedOptional<A> of(final Optional<A> value) {
		return wrap(Logged.<Optional<A>>pure(value));
	}

	public static <A> LoggedOptional<A> ofWithLog(final Optional<A> value, final List<String> log) {
		return wrap(Logged.<Optional<A>>pureWithLogs(value, log));
	}

	// The log of value is kept, and only the value is mapped into an Optional.
	public static <A> LoggedOptional<A> fromLogged(final Logged<A> value) {
		return wrap(value.map(Optional.<A>someFunction()));
	}

	public static <T> LoggedOptional<T> empty() {
		return wrap(Logged.<Optional<T>>pure(Optional.<T>empty()));
	}

	// An empty value whose log holds only the message.
	public static <T> LoggedOptional<T> error(final String message) {
		return wrapWithMessage(Optional.<T>empty(), message);
	}

	private static <A> LoggedOptional<A> wrapWithMessage(
			final Optional<A> value, final String message) {
		return wrap(Logged.pureWithLog(value, message));
	}

	public static <T> LoggedOptional<T> withResultMessage(
			final Optional<T> value, final String message) {
		return wrap(Logged.<Optional<T>>pure(value)).withMessage(message);
	}

	// An empty value whose log holds only the description from Throwables.describe.
	public static <T> LoggedOptional<T> fromThrowable(final Throwable throwable) {
		final String message = Throwables.describe(throwable);
		return wrapWithMessage(Optional.<T>empty(), message);
	}

	// Holds Unit.INSTANCE, so the result counts as having a value even though only the message
	// matters.
	public static LoggedOptional<Unit> ofMessage(final String message) {
		return wrapWithMessage(Optional.of(Unit.INSTANCE), message);
	}

	// Optional.ofNullable turns a null argument into an empty value.
	public static <T> LoggedOptional<T> justWithMessage(final T loggedValue, final String message) {
		return wrap(Logged.<Optional<T>>pure(Optional.ofNullable(loggedValue))).withMessage(message);
	}

	// Same as justWithMessage but with no log; a null argument gives an empty value.
	public static <T> LoggedOptional<T> some(final T loggedValue) {
		return wrap(Logged.<Optional<T>>pure(Optional.ofNullable(loggedValue)));
	}

	public LoggedOptional<A> withMessage(final String message) {
		return withLogs(Collections.<String>emptyList(), Arrays.asList(message));
	}

	public LoggedOptional<A> logWith(final FieldMapper<A, String> f) {
		// A present value gives a log with the single entry f(value), and an empty value gives no
		// entries. ofWithLog then uses this list in place of the current log.
		final List<String> log =
				getValue().fold(Functions.compose(ListFunctions.<String>singleton(), f), ConstantValue.of(Collections.<String>emptyList()));
		return ofWithLog(getValue(), log);
	}

	private LoggedOptional<A> withLogs(final List<String> before, final List<String> after) {
		return wrap(getValue().withLogs(before, after));
	}

	public LoggedOptional<A> appendMessages(final String message1, final String message2) {
		return withLogs(Arrays.asList(message1), Arrays.asList(message2));
	}

	// Starts from an empty log, so the result carries only what f logs.
	public static <A, B> LoggedOptional<B> chain(
			final FieldMapper<A, LoggedOptional<B>> f, final Optional<A> value) {
		return LoggedOptional.wrap(Logged.pure(value)).flatMap(f);
	}

	public static <T> LoggedOptional<T> emptyWithLog(final List<String> log) {
		return ofWithLog(Optional.<T>empty(), log);
	}

	public static <T> LoggedOptional<T> just(final T value) {
		return wrap(Logged.<Optional<T>>pure(Optional.of(value)));
	}

	public static <T> LoggedOptional<T> justWithLog(final T value, final List<String> log) {
		return ofWithLog(Optional.of(value), log);
	}

	public boolean hasValue() {
		return getValue().isPresent();
	}

	public boolean isEmpty() {
		return getValue().isEmpty();
	}

	public A orElse(final A value) {
		// The default is wrapped in ConstantValue because the Optional's orElse takes a LazyValue.
		final LazyValue<A> lazyValue = ConstantValue.of(value);
		return getValue().orElse(lazyValue);
	}

	// Runs only when a value is present. The predicate's log follows this log. A false predicate
	// turns the value empty but keeps both logs.
	public LoggedOptional<A> filter(final FieldMapper<A, Logged<Boolean>> predicate) {
		return flatMap(
				new FieldMapper<A, LoggedOptional<A>>() {
					@Override
					public LoggedOptional<A> apply(final A value) {
						final Logged<Boolean> logged = predicate.apply(value);
						final Optional<A> newValue =
								logged.getValue() ? getValue() : Optional.<A>empty();
						return ofWithLog(newValue, logged.getLog());
					}
				});
	}

	@Override
	public boolean equals(final Object o) {
		// Values are compared with natural equality inside LoggedOptionalEquality, and logs must
		// match as well.
		if (o instanceof LoggedOptional<?>) {
			final Equality<A> equality = Equalities.natural();
			final LoggedOptionalEquality<A> loggedOptionalEquality = new LoggedOptionalEquality<>(equality);
			final LoggedOptional<A> other = (LoggedOptional<A>) o;
			return loggedOptionalEquality.areEqual(this, other);
		}
		return false;
	}

	// Agrees with equals, which compares the values and the logs.
	@Override
	public int hashCode() {
		return Objects.hash(getValue(), getLog());
	}

	public static <A, B, C> LoggedOptional<C> zip(
			final LoggedOptional<A> optional1,
			final LoggedOptional<B> optional2,
			final Function2<A, B, C> combiner) {
		// With ["a"] on optional1 and ["b"] on optional2, both present, the log is ["a", "b"]. An
		// empty optional1 gives an empty result with log ["a"] only, because optional2 is never
		// consulted.
		final FieldMapper<A, LoggedOptional<C>> f = new ZipMapper(optional2, combiner);
		return optional1.flatMap(f);
	}

	public static <A, B, C, D> LoggedOptional<D> zip3(
			final LoggedOptional<A> optional1,
			final LoggedOptional<B> optional2,
			final LoggedOptional<C> optional3,
			final Function3<A, B, C, D> combiner) {
		// Same nesting as zip, one level deeper. The log is optional1's, then optional2's, then
		// optional3's, and it stops at the first empty input.
		final FieldMapper<A, LoggedOptional<D>> f = new Zip3Mapper(optional2, optional3, combiner);
		return optional1.flatMap(f);
	}

	@Override
	public Iterator<A> iterator() {
		return getValue().iterator();
	}

	@Override
	public String toString() {
		return "Loptional{" + logged + '}';
	}

	public <B> LoggedOptional<Pair<A, B>> pair(final LoggedOptional<B> y) {
		// Pair.PairFunction combines the two values into a Pair, and the logs follow zip's order.
		return LoggedOptional.zip(this, y, new Pair.PairFunction<A, B>());
	}
}
