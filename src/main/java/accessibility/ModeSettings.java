package accessibility;

/** What the editor is built for (the platform it runs on), handed to the editor factory. */
public interface ModeSettings {
}
