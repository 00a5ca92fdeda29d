package accessibility;

import com.lorvoria.editlive.ELJBean;
import com.lorvoria.editlive.java2.config.ConfigDocument;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the plugins the bean's configuration lists under "plugins": each entry's "class" is a class
 * on the class path, made with the bean; an entry without one that names a built-in plugin loads it
 * from its jar under the code base. The controller hands over the configuration; load runs them.
 */
public final class ConfigLoader implements ConfigConsumer {
    /**
     * Optional because the code base may be absent; a null one becomes empty.
     */
    private final Optional<URL> codeBase;
    private final ELJBean bean;
    private final List<Task> plugins = new ArrayList<Task>();

    private ConfigLoader(final URL codeBase, final ELJBean bean) {
        this.codeBase = Optional.ofNullable(codeBase);
        this.bean = bean;
    }

    public static ConfigLoader create(final URL codeBase, final CachingHttpManager http, final ELJBean bean, final Charset charset) {
        return new ConfigLoader(codeBase, bean);
    }

    @Override
    public void accept(final ConfigDocument config) {
        // Cleared first so a later configuration replaces the plugins instead of adding to them.
        plugins.clear();
        for (final Map<String, String> entry : config.getList("plugins")) {
            // Iterated, so a task is added only when a name is present.
            for (final NonEmptyString name : NonEmptyString.of(entry.get("class"))) {
                plugins.add(PluginLoadTask.create(bean, codeBase, name, Optional.ofNullable(entry.get("name")), ConfigLoader.class.getClassLoader(), false));
            }
            // An entry with a "class" key never goes to the built-in index, whatever its value.
            if (!entry.containsKey("class")) {
                for (final Task load : PluginIndex.loadTask(codeBase, entry.get("name"), bean)) {
                    plugins.add(load);
                }
            }
        }
    }

    /** Makes the plugins of the last configuration handed over. */
    public void load() {
        // Runs in configuration order on the calling thread; calling again runs every task again.
        for (final Task plugin : plugins) {
            plugin.run();
        }
    }
}
