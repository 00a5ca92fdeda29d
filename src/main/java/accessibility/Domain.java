package accessibility;

/** A licence domain name. */
public final class Domain {
    private final String name;

    public Domain(final String name) {
        this.name = name;
    }

    /** The number of labels in the name ("www.example.com" has 3; an empty name 0). */
    public int level() {
        // Empty labels count too: "a..b" gives 3.
        return name == null || name.trim().isEmpty() ? 0 : name.trim().split("\\.").length;
    }
}
