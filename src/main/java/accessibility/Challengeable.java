package accessibility;

/** Marks a value that holds an authentication challenge. */
public interface Challengeable {
}
