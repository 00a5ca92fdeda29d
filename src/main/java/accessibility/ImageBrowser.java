/*
 * Provides an image-picking panel for the image dialog: a read-only HTML pane opens at the "href"
 * start page and lets the user browse for images. Clicking a link whose path ends in an image
 * extension, or whose response has an image content type, fills the dialog's source field with a
 * path relative to the base folder instead of following the link. Other links are followed, and
 * the back and forward stacks plus their buttons are kept in step. setImageDialog must be called
 * before an image link is clicked, because setSourceField writes to that dialog.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.custom.ImageDialog;
import com.lorvoria.editlive.custom.ImageDialogComponent;
import com.lorvoria.editlive.java2.editor.EditorPane;

import com.lorvoria.editlive.common.EditorController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

public class ImageBrowser implements ImageDialogComponent, PropertyChangeListener, HyperlinkListener {

	private static final Log log = LogFactory.getLog(ImageBrowser.class);
	/**
	 * The URL path is compared case-insensitively against these endings, so a query string on the
	 * link does not affect the match.
	 */
	private static final String[] imageExtensions = new String[] {
			".jpg", ".jpeg", ".gif", ".png", ".tiff" };
	private ImageDialog dialog;

	private final JPanel panel = new JPanel();
	/**
	 * Starts as the folder resolved in the constructor; toRelativePath appends a trailing slash to
	 * this field the first time it runs.
	 */
	private String baseUrl = "";
	/**
	 * The back stack; its top is the page shown just before the current one.
	 */
	private final Stack<URL> pageHistory = new Stack<URL>();
	/**
	 * The forward stack; it is filled only by going back and is emptied whenever a new page is
	 * followed from a link.
	 */
	private final Stack<URL> forwardHistory = new Stack<URL>();

	private final JLabel statusLabel = LabelFactory.createLabel();

	private BrowserPane browserPane;
	private JButton backButton;
	private JButton forwardButton;
	/**
	 * This field is static, so each new ImageBrowser replaces the manager for all instances, and
	 * getContentType reads headers from whichever request that manager made last.
	 */
	private static HttpResponseManager responseManager;
	private final Map<String, String> props;

	public ImageBrowser(final EditorController controller, final Map<String, String> props) {
		this.props = props;
		responseManager = new CachingHttpManager(controller);
		// Paths are made relative to the folder of the edited page (or of the start page when there is none).
		baseUrl = UrlResolver.resolve(controller.getDocumentBase() == null ? props.get("href") : controller.getDocumentBase().toExternalForm(), ".");
		browserPane = new BrowserPane();
		browserPane.setEditable(false);
		browserPane.addHyperlinkListener(this);
		// Each change of the "page" property calls propertyChange, which refreshes the status
		// label from the new document's title.
		browserPane.addPropertyChangeListener("page", this);
		backButton = new JButton(new ImageIcon(EditorPane.class.getResource("images/arrow_left.png")));
		forwardButton = new JButton(new ImageIcon(EditorPane.class.getResource("images/arrow_right.png")));
		// Back and forward share go with the stacks swapped, so each move pops from one stack and
		// pushes the current page onto the other.
		backButton.addActionListener(e -> go(pageHistory, forwardHistory));
		forwardButton.addActionListener(e -> go(forwardHistory, pageHistory));
		// Both buttons start disabled because both stacks are empty; go and the link handler
		// enable them as the stacks fill.
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(backButton);
		buttons.add(forwardButton);
		panel.setLayout(new BorderLayout());
		panel.add(buttons, BorderLayout.NORTH);
		panel.add(new JScrollPane(browserPane), BorderLayout.CENTER);
		panel.add(statusLabel, BorderLayout.SOUTH);
		try {
			// If the start page fails to load, the error is only logged and the panel stays usable
			// with an empty pane.
			browserPane.setPage(new URL(UrlResolver.resolve(baseUrl, props.get("href"))));
		} catch (final IOException e) {
			log.error("Unable to open the image browser's start page", e);
		}
	}

	/** Back (or forward): the page on top of from is shown and the current one goes on to. */
	private void go(final Stack<URL> from, final Stack<URL> to) {
		try {
			final URL current = browserPane.getPage();
			// The new page is loaded before the stack is popped, so an IOException leaves both
			// stacks unchanged. peek on an empty stack would throw, which the disabled buttons
			// prevent.
			browserPane.setPage(from.peek());
			from.pop();
			to.push(current);
		} catch (final IOException e) {
			log.debug("Unable to open URL while browsing images.", e);
		}
		// Button state is recomputed from the stacks even when loading failed.
		backButton.setEnabled(!pageHistory.isEmpty());
		forwardButton.setEnabled(!forwardHistory.isEmpty());
	}

	public void setImageDialog(final ImageDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Returns the attribute map unchanged.
	 */
	public Map<String, ?> getAttributeMap(final Map<String, ?> attrMap) {
		// Use the property map to modify settings
		return attrMap;
	}

	public String getButtonText() {
		String name;

		// A "name" property overrides the localized default label.
		if (props.containsKey("name")) {
			name = props.get("name");
		} else {
			name = MessageBundle.getString(1232);
		}
		return name;

	}

	public ImageIcon getButtonImage() {
		ImageIcon img;

		try {
			if (props.containsKey("imageURL")) {
				String imageURL = props.get("imageURL");
				// A relative imageURL is resolved against the base folder. Any failure, including
				// a bad URL or a failed download, falls through to the bundled icon.
				imageURL = UrlResolver.resolve(baseUrl, imageURL);
				img = IconFetcher.fetch(new URL(imageURL));
			} else {
				img = new ImageIcon(EditorPane.class.getResource("images/image_browser_32.png"));
			}
		} catch (final Exception e) {
			log.error("Unable to download image specified for Image Browser icon", e);
			img = new ImageIcon(EditorPane.class.getResource("images/image_browser_32.png"));
		}
		return img;
	}

	public JComponent getJComponent() {
		return panel;
	}

	// If this browser tries to change page to an image then
	// Set the image's URL in the image dialog
	public void hyperlinkUpdate(final HyperlinkEvent e) {
		// Only clicks are handled; hover enter and exit events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			final URL url = e.getURL();
			if (url != null) {
				final String path = url.getPath();
				// The extension test runs first and needs no network request.
				for (final String element : imageExtensions) {
					if (path.toLowerCase().endsWith(element.toLowerCase())) {
						setSourceField(url);
						// No need to proceed, we have an image. The
						// browser will not follow the link.
						return;
					}
				}

				// Do not browse to this link if it
				// doesn't look like it points
				// to an image!
				boolean isImage = false;
				try {
					// Otherwise one request is made only to read its content-type header, and the
					// stream is closed right away. If the header is missing, startsWith throws
					// inside the try and the link is treated as not an image.
					final InputStream in = responseManager.get(url).getInputStream();
					final String contentType = responseManager.getResponseHeader("content-type");

					in.close();

					// Is it an image type?
					if (contentType.startsWith("image")) {
						setSourceField(url);
						isImage = true;
					}
				} catch (final Exception ex) {
					log.debug("Unable to open URL while browsing images.", ex);
				}
				if (isImage) {
					return;
				}

				// Passed image test do navigation
				EventDispatcher.dispatch(new Task() {
					@Override
					public final void run() {
						try {
							final URL oldUrl = browserPane.getPage();
							browserPane.setPage(url);
							// History changes only when the file differs, so following an anchor
							// within the same page adds no back entry. A new page clears the
							// forward history, as browsers do.
							if (!oldUrl.sameFile(url)) {
								pageHistory.push(oldUrl);
								backButton.setEnabled(true);
								forwardHistory.clear();
								forwardButton.setEnabled(false);
							}
						} catch (final Exception ex) {
							log.debug(
									"Unable to open URL while browsing images.",
							ex);
						}
					}
				});
			}
		}
	}

	/**
	 * Overrides page loading so the pane never shows an image URL and fetches every page through
	 * the shared response manager.
	 */
	final class BrowserPane extends JEditorPane {

		private final Map<Object, Object> pageProperties = new HashMap<Object, Object>();

		public final void setPage(final URL url) throws IOException {

			// Do not browse to this link if it
			// doesn't look like it points
			// to an image!
			boolean isImage = false;

			if (url != null) {
				final String path = url.getPath();
				for (final String element : imageExtensions) {
					if (path.toLowerCase().endsWith(element.toLowerCase())) {
						isImage = true;
						break;
					}
				}
			}
			// Returns silently for an image URL, so the pane keeps its current page.
			if (isImage) {
				return;
			}

			super.setPage(url);

			// Add page properties to the document.
			final Document doc = getDocument();
			// Properties collected by getStream during the load are copied onto the new document.
			for (final Map.Entry<Object, Object> entry : pageProperties.entrySet()) {
				doc.putProperty(entry.getKey(), entry.getValue());
			}
		}

		/**
		 * Sets the pane's content type from the response header before returning the stream, so
		 * the page is read with the matching editor kit.
		 */
		protected final InputStream getStream(final URL url) throws IOException {
		    log.debug("using a http manager to get the stream");
			final InputStream in = responseManager.get(url).getInputStream();
			final String ctype = ImageBrowser.getContentType();
			setContentType(ctype);
			pageProperties.put("content-type", ctype);
			pageProperties.put("stream", url);
			final String cencoding = responseManager.getResponseHeader("content-encoding");
			if (cencoding != null) {
				pageProperties.put("content-encoding", cencoding);
			}
			return in;
		}
	}

	/**
	 * Falls back to "text/html" when the last response had no content-type header.
	 */
	public static String getContentType() {
		String contentType = responseManager.getResponseHeader("content-type");
		if (contentType == null) {
			contentType = "text/html";
		}
		return contentType;
	}

	private void setSourceField(final URL url) {
		dialog.setSrcFieldText(toRelativePath(url));
	}

	private String toRelativePath(final URL url) {
		URL src;
		try {
			// A trailing slash makes the last base segment count as a folder when paths are
			// compared.
			if (!baseUrl.endsWith("/")) {
				baseUrl += '/';
			}
			src = new URL(baseUrl);
		} catch (final Exception ex) {
			log.debug("Unable to create BASE url for comparison", ex);
			// If the base cannot be parsed, the absolute URL is used.
			return url.toExternalForm();
		}

		String answer;

		// A relative path is built only when protocol, host and port all match; otherwise the full
		// URL is returned.
		if (url.getProtocol().equalsIgnoreCase(src.getProtocol())
				&& url.getHost().equalsIgnoreCase(src.getHost())
				&& url.getPort() == src.getPort()) {
			final String urlPath = url.getPath();
			final String srcPath = src.getPath();
			final int indexOfUnlikeness = StringUtils.indexOfDifference(urlPath, srcPath);
			// Taking indexOfDifference as the first index where the paths differ: with urlPath
			// "/site/img/a.png" and srcPath "/site/pages/", they first differ at 6. folderBreak is
			// the '/' at 5. "pages/" holds one '/', so the answer is "../img/a.png".
			final int folderBreak = urlPath.lastIndexOf('/', indexOfUnlikeness - 1);
			final int folderLevelsToURL = StringUtils.countOccurrences(srcPath.substring(folderBreak + 1), "/");

			final StringBuilder relPathBuf = new StringBuilder();
			for (int i = 0; i < folderLevelsToURL; ++i) {
				relPathBuf.append("../");
			}
			relPathBuf.append(urlPath.substring(folderBreak + 1));
			log.debug("Combined '" + srcPath + "' and '" + urlPath + "' to get: '" + relPathBuf + '\'');

			answer = relPathBuf.toString();
		} else {
			answer = url.toExternalForm();
		}

		return answer;
	}

	public void propertyChange(final PropertyChangeEvent evt) {
		if ("page".equals(evt.getPropertyName())) {
			// The label is cleared when the new document has no title.
			if (browserPane.getDocument().getProperty("title") == null) {
				statusLabel.setText("");
			} else {
				statusLabel.setText(" " + MessageBundle.getString(1231)
						+ browserPane.getDocument().getProperty("title").toString());
			}
		}
	}

	/**
	 * Holds no resources that need releasing.
	 */
	public void cleanUp() {
		// noop
	}
}
