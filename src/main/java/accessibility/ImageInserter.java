/*
 * Inserts an image into the editor, with all the work done in the constructor. For origin "local",
 * a file is loaded and passed through the controller's pre-processors, then an IMG tag with the
 * file URI is broadcast on the event bus. For "server", a URL dialog opens, and pressing OK
 * broadcasts an IMG tag for the URL entered; any other origin does nothing.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.TextEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.text.html.HTMLDocument;

public class ImageInserter {
	private static final Log log = LogFactory.getLog(ImageInserter.class);
	private final EditorController context;

	public ImageInserter(final EditableTextComponent source,
			final HTMLDocument doc, final String origin,
			final EditorController controller) {
		this.context = controller;

		// post process and insert a local image or a copy off a local image
		if ("local".equals(origin)) {
			final LocalImageProcessor proc = new LocalImageProcessor(source);
			final File f = proc.applyPreProcessors(MessageBundle.getString(90), context.getPreProcessors());

			// A null file means loading did not produce an image, and in that case the selection
			// is left untouched.
			if (f != null) {
				// only when an image has been processed completely
				// do we clear the selection and insert the image
				source.replaceSelection("");
				try {
					String imgTag = "<IMG src=\"" + f.toURI().toString() + "\">";
					// The tag is escaped for the editor's encoding before it is broadcast.
					imgTag = UrlResolver.escapeForCharset(imgTag, controller.getEncoding());

					// The tag is inserted by broadcasting an event on the controller's bus rather
					// than by editing the document here.
					context.eventBus.broadcastEvent(new TextEvent(this,
							82, imgTag,
							2));
				} catch (final Exception ioe) {
					log.error("Exception while trying to insert an image.", ioe);
				}
			}
		}

		if ("server".equals(origin)) {
			String baseUrl = "";
			// With no document base, the dialog gets an empty base string.
			if (doc.getBase() != null) {
				baseUrl = doc.getBase().toExternalForm();
			}

			final ImageUrlDialog dialog = new ImageUrlDialog(
					JOptionPane.getFrameForComponent(source), context, baseUrl);
			dialog.addOkListener(new ActionListener() {
				public final void actionPerformed(final ActionEvent e) {
					final String imgSrc = dialog.getUrl();
					// An empty URL from the dialog inserts nothing. The event's source here is the
					// listener object, not the ImageInserter.
					if (!imgSrc.isEmpty()) {
						context.eventBus.broadcastEvent(new TextEvent(this,
								82, UrlResolver
										.escapeForCharset("<IMG src=\"" + imgSrc + "\">", controller
												.getEncoding()),
								2));
					}
				}
			});
			dialog.setVisible(true);

		}
	}

}
