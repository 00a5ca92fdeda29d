package accessibility;

/** A selected state to start an action with. */
public enum TriState {
    TRUE, FALSE
}
