package accessibility;

/** Tasks as values. */
public final class TaskValues {
    private TaskValues() {
    }

    /** A value whose evaluation runs the task. */
    public static LazyValue<Object> from(final Task task) {
        // The same object, so every evaluation runs the task again.
        return task;
    }
}
