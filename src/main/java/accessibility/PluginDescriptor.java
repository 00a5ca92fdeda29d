package accessibility;

/** A plugin the configuration names, and the task that starts it. */
public final class PluginDescriptor {
    public final String name;
    public final Task startupTask;

    public PluginDescriptor(final String name, final Task startupTask) {
        this.name = name;
        this.startupTask = startupTask;
    }

    /** A plugin whose startup creates the class (no-argument constructor) and runs it when it is a Runnable. */
    public static PluginDescriptor forClass(final String name, final String className) {
        return new PluginDescriptor(name, new Task() {
            @Override
            public void run() {
                try {
                    // Any failure becomes an IllegalStateException that names the class: a missing
                    // class, a missing or inaccessible no-argument constructor, or a throwing
                    // constructor. A class that is not Runnable is only constructed.
                    final Object plugin = Class.forName(className).getDeclaredConstructor().newInstance();
                    if (plugin instanceof Runnable) {
                        ((Runnable) plugin).run();
                    }
                } catch (final ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot start plugin " + className, e);
                }
            }
        });
    }
}
