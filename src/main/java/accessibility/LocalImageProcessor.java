package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.plugins.PreProcessor;

import java.io.File;
import java.util.List;

/**
 * Loads a local image and runs the given pre processors over it, returning
 * the resulting file.
 */
public class LocalImageProcessor {
	private static final Log log = LogFactory.getLog(LocalImageProcessor.class);
	private final EditableTextComponent editor;

	public LocalImageProcessor(final EditableTextComponent source) {
		this.editor = source;
	}

	public final File applyPreProcessors(final String description, final List<PreProcessor> preProcessors) {
		// Returns null when no image is loaded; pre processors then never run.
		File image = ImageLoader.load(editor, description, new LocalImageResolver(), "insert");
		// run any pre processors against the local image.
		if (image != null) {
			// Processors run in list order, each receiving the latest accepted file; a result that
			// is null, missing or not a regular file is ignored and the previous file kept.
			for (final PreProcessor p : preProcessors) {
				log.debug("PreProcessing local image with class " + p.getClass().getName());
				final File newFile = p.processLocalImage(image);
				if (newFile != null && newFile.exists()
						&& newFile.isFile()) {
					image = newFile;
				}
			}
		}
		return image;
	}
}
