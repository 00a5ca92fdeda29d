/*
 * Supplies the built-in plugin definitions, each marked BACKGROUND, with every class tied to a
 * combined.jar URL worked out from an optional source URL. get builds a new list of twelve entries
 * on each call. The accessibility entry carries two classes and every other entry carries one.
 * PluginIndex reads this list through get and indexes it by name.
 */
package accessibility;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

final class DefaultPluginList implements LazyValue<List<PluginDef>> {

    /**
     * Base location for the jar; when it is empty, or resolving the jar name against it yields
     * nothing, each class uses UrlResolver.fallback.
     */
    final Optional<URL> source;

    DefaultPluginList(Optional<URL> source) {
        this.source = source;
    }

    @Override
    public List<PluginDef> get() {
        return Arrays.asList(createPluginEntry("imageEditor", loadPluginClasses("combined.jar", "com.lorvoria.editlive.imageEditor.ImageEditor")),
                createPluginEntry("accessibility", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.accessibility.InlineAccessibility",
                        "com.lorvoria.editlive.plugins.accessibility.AccessibilityReportPlugin")),
                createPluginEntry("tableToolbar", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.tableToolbar.TableToolbarPlugin")),
                createPluginEntry("BrokenHyperlinkReport", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.linkchecker.LinkChecker")),
                createPluginEntry("autoSave", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.autoSave.AutoSave")),
                createPluginEntry("insertHTML", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.insertHTML.InsertHTML")),
                createPluginEntry("commenting", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.commenting.CommentingPlugin")),
                createPluginEntry("templateBrowser", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.templateBrowser.TemplateBrowser")),
                createPluginEntry("autolink", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.autolink.Autolink")),
                createPluginEntry("rtfpaste", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.rtfpaste.RtfPaste")),
                createPluginEntry("setBackgroundMode", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.setBackgroundMode.SetBackgroundModePlugin")),
                createPluginEntry("spelling", loadPluginClasses("combined.jar", "com.lorvoria.editlive.plugins.spelling.WintertreeSpellingPlugin")));
    }

    /**
     * Every entry is created as PluginKind.BACKGROUND, which PluginIndex.loadTask checks to run
     * each class load through BackgroundExecutor.
     */
    private static PluginDef createPluginEntry(String name, List<PluginClassRef> plugins) {
        return PluginDef.create(name, PluginKind.BACKGROUND, plugins);
    }

    /**
     * Maps each class name, in order, to a PluginClassRef; the jar URL is recomputed per name from
     * the same source and jar name, so all classes of one entry point at the same jar.
     */
    private List<PluginClassRef> loadPluginClasses(final String jar, final String... pluginClasses) {
        return Lists.map(Arrays.asList(pluginClasses), new FieldMapper<String, PluginClassRef>() {
            @Override
            public PluginClassRef apply(String item) {
                NonEmptyString className = NonEmptyString.of(item).get();
                return PluginClassRef.of(source.flatMap(UrlResolver.resolve(jar)).orElse(UrlResolver.fallback), className);
            }
        });
    }

}
