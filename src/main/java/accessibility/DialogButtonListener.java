package accessibility;

/** Told which of a dialog's buttons closed it. */
public interface DialogButtonListener
{
    /**
     * accepted is true for OK, and false for Cancel or Escape.
     */
    void dialogClosed(boolean accepted);
}
