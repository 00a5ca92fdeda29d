package accessibility;

/** Something that releases what it holds. */
public interface Cleanable {
    void cleanup();
}
