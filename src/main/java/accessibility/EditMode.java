package accessibility;

/** The editor's edit mode and its numeric setting (never negative). */
public abstract class EditMode {
    /**
     * Volatile, so a value set on one thread is seen by readers on others.
     */
    private volatile int value;

    public void setValue(final int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Edit mode value must not be negative: " + value);
        }
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
