package accessibility;

/** Checks applet parameters; throws IllegalArgumentException naming a parameter that is wrong. */
public interface ParameterCheck {
    /**
     * Returns normally when every parameter passes.
     */
    void check(HtmlSourceLoader params);
}
