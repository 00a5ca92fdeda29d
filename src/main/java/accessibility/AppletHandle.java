package accessibility;

/** A running applet as the registry knows it: its name and its menu task. */
public interface AppletHandle {
    /**
     * The registry key, so two applets with one name replace each other.
     */
    String getName();

    Task getTask();
}
