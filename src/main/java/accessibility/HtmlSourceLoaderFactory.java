package accessibility;

/** Parameters for an editor that no web page configures: every one is absent. */
public final class HtmlSourceLoaderFactory {
    private HtmlSourceLoaderFactory() {
    }

    public static HtmlSourceLoader create() {
        return Parameters.from(new ParameterReader() {
            @Override
            public String read(final String name) {
                // Every name reads as absent, so has() is false for each parameter.
                return null;
            }
        });
    }
}
