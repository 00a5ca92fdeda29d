package accessibility;

/** The operating system families the editor tells apart. */
public enum OperatingSystem {
    WINDOWS, MAC, LINUX, OTHER;

    /** The family of the given os.name. */
    public static OperatingSystem of(final String osName) {
        final String name = osName.toLowerCase();
        // "Windows 10" and "Mac OS X" match by prefix, while "linux" may appear anywhere in the
        // name. A null name throws.
        return name.startsWith("windows") ? WINDOWS : name.startsWith("mac") ? MAC : name.contains("linux") ? LINUX : OTHER;
    }
}
