package accessibility;

/** Reads one named parameter; null when it is absent. */
public interface ParameterReader {
    /**
     * Names come from AppletParameter.name(); absence gives null.
     */
    String read(String name);
}
