package accessibility;

/**
 * The one value of a result that carries no information.
 */
public final class Unit {
	public static final Unit INSTANCE = new Unit();
	public static final Unit VALUE = INSTANCE;

	private Unit() {
	}

	@Override
	public String toString() {
		return "()";
	}
}
