/*
 * Queues one background task that builds an HTMLEditorKit, reads its style sheet and then logs the
 * applet's NAME parameter at debug level.
 */
package accessibility;

import javax.swing.text.html.HTMLEditorKit;

/** Loads the HTML kit's default style sheet in the background while the spinner shows. */
public final class Preloader {
    private final HtmlSourceLoader params;

    private Preloader(final HtmlSourceLoader params) {
        this.params = params;
    }

    public static Preloader forParameters(final HtmlSourceLoader params) {
        return new Preloader(params);
    }

    /**
     * Each call queues another task; nothing stops repeated calls.
     */
    public void start() {
        BackgroundExecutor.execute(new Task() {
            @Override
            public void run() {
                // The style sheet is discarded; only the loading it triggers matters.
                new HTMLEditorKit().getStyleSheet();
                org.apache.commons.logging.LogFactory.getLog(Preloader.class).debug("Preloaded for " + params.get(AppletParameter.NAME));
            }
        });
    }
}
