package accessibility;

/** The design edit mode. */
public class DesignEditMode extends EditMode {
}
