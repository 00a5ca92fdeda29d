package accessibility;

import com.lorvoria.editlive.java2.config.ConfigDocument;

/** Told of each configuration the controller initialises with. */
public interface ConfigConsumer {
    /**
     * May be called again with a later configuration; ConfigLoader replaces its earlier state each
     * time.
     */
    void accept(ConfigDocument config);
}
