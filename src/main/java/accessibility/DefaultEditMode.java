package accessibility;

/** The normal edit mode. */
public class DefaultEditMode extends EditMode {
}
