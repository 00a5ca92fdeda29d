package accessibility;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class LoggedOptionalTest {
	private static final FieldMapper<Integer, Integer> TWICE = new FieldMapper<Integer, Integer>() {
		@Override
		public Integer apply(final Integer value) {
			return value * 2;
		}
	};

	@Test
	public void mapKeepsTheLogAndFlatMapAppendsInOrder() {
		final LoggedOptional<Integer> start = LoggedOptional.justWithLog(2, asList("a"));
		assertEquals(asList("a"), start.map(TWICE).getLog());
		final LoggedOptional<Integer> chained = start.flatMap(new FieldMapper<Integer, LoggedOptional<Integer>>() {
			@Override
			public LoggedOptional<Integer> apply(final Integer value) {
				return LoggedOptional.justWithLog(value + 1, asList("b"));
			}
		});
		assertEquals(Integer.valueOf(3), chained.getValue().get());
		assertEquals(asList("a", "b"), chained.getLog());
	}

	@Test
	public void anEmptyValueCarriesItsLogAndSkipsTheMapper() {
		final LoggedOptional<Integer> empty = LoggedOptional.<Integer>error("failed");
		final LoggedOptional<Integer> result = empty.flatMapResult(new FieldMapper<Integer, Optional<Integer>>() {
			@Override
			public Optional<Integer> apply(final Integer value) {
				throw new AssertionError("not called on an empty value");
			}
		});
		assertTrue(result.isEmpty());
		assertEquals(asList("failed"), result.getLog());
		assertEquals(Integer.valueOf(7), result.orElse(7));
	}

	@Test
	public void messagesReplaceTheExistingLog() {
		final LoggedOptional<Integer> start = LoggedOptional.justWithLog(1, asList("old"));
		assertEquals(asList("new"), start.withMessage("new").getLog());
		assertEquals(asList("before", "after"), start.appendMessages("before", "after").getLog());
		assertEquals(Integer.valueOf(1), start.appendMessage("m").getValue().get());
		assertEquals(asList("old", "m"), start.appendMessage("m").getLog());
		assertTrue(new java.util.HashSet<>(asList(start)).contains(LoggedOptional.justWithLog(1, asList("old"))));
		assertEquals(asList("old", "x"), start.appendLog(asList("x")).getLog());
		assertEquals(asList("x", "old"), start.prependLog(asList("x")).getLog());
	}

	@Test
	public void zipStopsAtTheFirstEmptyValue() {
		final LoggedOptional<Integer> first = LoggedOptional.<Integer>emptyWithLog(asList("first"));
		final LoggedOptional<Integer> second = LoggedOptional.justWithLog(5, asList("second"));
		final LoggedOptional<Pair<Integer, Integer>> none = first.pair(second);
		assertFalse(none.hasValue());
		assertEquals(asList("first"), none.getLog());
		final LoggedOptional<Pair<Integer, Integer>> both = second.pair(LoggedOptional.justWithLog(6, asList("third")));
		assertEquals(Pair.of(5, 6), both.getValue().get());
		assertEquals(asList("second", "third"), both.getLog());
	}

	@Test
	public void filterAndLogToReportTheWholeLog() {
		final LoggedOptional<Integer> filtered = LoggedOptional.justWithLog(4, asList("a"))
				.filter(new FieldMapper<Integer, Logged<Boolean>>() {
					@Override
					public Logged<Boolean> apply(final Integer value) {
						return Logged.pureWithLog(value > 10, "checked");
					}
				});
		final List<String> written = new ArrayList<>();
		final Optional<Integer> value = filtered.logTo(new Binding<Collection<String>>() {
			@Override
			public void accept(final Collection<String> log) {
				written.addAll(log);
			}
		});
		assertTrue(value.isEmpty());
		assertEquals(asList("a", "checked"), written);
		assertEquals(asList("v=3"), LoggedOptional.just(3).logWith(new FieldMapper<Integer, String>() {
			@Override
			public String apply(final Integer v) {
				return "v=" + v;
			}
		}).getLog());
	}
}
