package accessibility;

/** The editor's default text: the configuration's default content, when it has some (root and repository do not change it). */
public final class ValueMapper implements Function3<String, String, WebDavRepository, Optional<String>> {
    public static final ValueMapper INSTANCE = new ValueMapper();

    private ValueMapper() {
    }

    public Optional<String> apply(final String content, final String root, final WebDavRepository repository) {
        return Optional.ofIf(content != null && !content.isEmpty(), content);
    }
}
