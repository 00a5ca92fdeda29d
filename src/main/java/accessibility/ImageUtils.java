/*
 * Static helpers for images in an HTML editor. They find an IMG element that is selected exactly,
 * apply attribute changes to it through a DocumentModifier, and group elements that point at the
 * same file: URL. They also block until an AWT image has loaded and decide from a file extension
 * whether a buffered image counts as opaque.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.HtmlUtils;
import com.lorvoria.editlive.java2.editor.DocumentModifier;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;

public class ImageUtils {

    private static final Log log = LogFactory.getLog(ImageUtils.class);

    private ImageUtils() { }

    public static Element getSelectedImage(final JTextPane textPane) {
       int selectionStart = textPane.getSelectionStart();
       int selectionEnd = textPane.getSelectionEnd();
       // A collapsed selection never selects an image.
       if(selectionEnd == selectionStart) {
         return null;
       }

       // The caret must be a ParagraphModel; any other caret makes this cast throw
       // ClassCastException.
       Element imageElement = ((ParagraphModel)textPane.getCaret()).getParagraphElement();
       Object name = imageElement.getAttributes().getAttribute(AttributeSet.NameAttribute);

       if(name == HTML.Tag.IMG) {
            final int imageStart = imageElement.getStartOffset();
            final int imageEnd = imageElement.getEndOffset();
            // Each end of the selection must fall on the image element's start or end offset. For
            // an image at 10–11, a selection of 10–11 returns the element, while 9–11 returns
            // null.
            if((selectionStart == imageStart || selectionStart == imageEnd) &&
                (selectionEnd == imageStart || selectionEnd == imageEnd)) {
               return imageElement;
            }
       }
       return null;
   }

	public static void applyAttributes(final Element element, final Map<Object, Object> imageChanges, final DocumentModifier modifier) {
		final List<Object> attributesToRemove = new ArrayList<Object>(imageChanges.size() + 2);
	
		// Width and height are always removed, so the image loses any explicit size unless the
		// changes set it again.
		attributesToRemove.add(HTML.Attribute.WIDTH);
		attributesToRemove.add(HTML.Attribute.HEIGHT);
	
		final MutableAttributeSet mutableAttributeSet = new MutableStyleSet();
		for (Map.Entry<Object, Object> entry : imageChanges.entrySet()) {
			final Object key = entry.getKey();
			final Object value = entry.getValue();
			// A "blank" value only removes the attribute. Every changed key is listed for removal,
			// so its old value is replaced rather than merged.
			if (!"blank".equals(value)) {
				mutableAttributeSet.addAttribute(key, value);
			} 
			attributesToRemove.add(key);
		}
		modifier.setElementAttributes(element, mutableAttributeSet, attributesToRemove);
	}

   /**
    * Create a buffered image using the default color model.
    * <p>
    * If the supplied type is <code>Transparency.TRANSLUCENT</code>, a transparent
    * image of type TYPE_INT_ARGB is created. For all other types an
    * opaque image of type TYPE_INT_RGB is created.
    *
    * @param width image width
    * @param height image height
    * @param transparency color model transparency
    *
    * @return the buffered image
    */
   public static BufferedImage createBufferedImage(final int width, final int height, final int transparency) {
      return new BufferedImage(width, height,
          transparency == Transparency.TRANSLUCENT ?
              BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
   }

    public static boolean isImageExtension(final String extension) {
        boolean isImage = false;
        if (extension != null) {
            final String lcExtension = extension.toLowerCase();
            isImage = "gif".equals(lcExtension) 
                || "jpeg".equals(lcExtension)
                || "jpg".equals(lcExtension)
                || "tiff".equals(lcExtension)
                || "png".equals(lcExtension)
                || "bmp".equals(lcExtension);
        }
        return isImage;
    }

    public static Map<String, Collection<Element>> groupImagesByFile(final Document doc, final Map<HTML.Tag, HTML.Attribute> tags) {
        // Group all the elements that point to the same file URL.
        final Map<String, Collection<Element>> elementsByFile = new HashMap<String, Collection<Element>>();
        final ElementIterator it = new ElementIterator(doc);
        for (Element e = it.next(); 
             e != null;
             e = it.next()) {
            // Determine if this is a tag we're interested in
            final AttributeSet atts = e.getAttributes();
            final HTML.Tag tag = HtmlUtils.getTag(atts);
            // The map gives, for each tag of interest, the attribute that holds its URL, for
            // example IMG to SRC.
            if (tags.containsKey(tag)) {
                // Retrieve the URL and decide if it's a file URL.
                final HTML.Attribute attr = tags.get(tag);
                final String token;
                if (atts.isDefined(attr) &&
                    (token = (String)atts.getAttribute(attr)) != null &&
                    token.toLowerCase().startsWith("file:")) {
                    // Place this element in its bucket.
                    Collection<Element> els = elementsByFile.get(token);
                    if (els == null) {
                        // A set keeps each element in its group only once.
                        els = new HashSet<Element>();
                        elementsByFile.put(token, els);
                    }
                    els.add(e);
                }
            }
        }
        return elementsByFile;
    }

    public static MediaTracker trackImage(final Image im) {
      MediaTracker tracker = null;
      if (im != null) {
        // MediaTracker needs a component to construct; an empty anonymous one is enough, since the
        // tracker is only used to wait.
        final Component c = new Component() { };
        tracker = new MediaTracker(c);
        tracker.addImage(im, 0);

        try {
          // Blocks until the image finishes loading or fails. An interruption is logged, and the
          // tracker is still returned. A null image returns null.
          tracker.waitForID(0);
        }
        catch (final InterruptedException ex) {
          log.error("Error while waiting for image to load", ex);
        }
      }
      return tracker;
    }

    public static int getChannelCount(final String extension) {
       boolean isOtherFormat = false;

       if (!StringUtils.isEmpty(extension)) {
           // The extension is trimmed and compared ignoring case, so " JPG " also gives 1.
           final String fileExt = extension.trim();
           isOtherFormat =
             !"jpg".equalsIgnoreCase(fileExt) &&
             !"jpeg".equalsIgnoreCase(fileExt);
       }

       // 1 for an empty, "jpg" or "jpeg" extension, 3 for any other extension
       return isOtherFormat ? 3 : 1;
    }

    public static boolean isOpaqueFor(final Image image, final String extension) {
       if (!(image instanceof BufferedImage)) {
          return false;
       }
       else if (StringUtils.isEmpty(extension)) {
          // Any non-BufferedImage is never treated as opaque, while an empty extension makes a
          // BufferedImage opaque without further checks.
          return true;
       }

       final BufferedImage bImage = (BufferedImage)image;
       boolean maybeOpaque = false;

       if (bImage.getColorModel().getTransparency() == Transparency.OPAQUE) {
          maybeOpaque = true;
       }
       else {
          // Without an opaque color model, a JPEG extension is not treated as opaque.
          maybeOpaque = ImageUtils.getChannelCount(extension) != 1;
       }

       // Premultiplied alpha rules out opacity in both branches. For example, a translucent,
       // non-premultiplied buffer is opaque for "png" (count 3) but not for "jpg" (count 1).
       return maybeOpaque && !bImage.isAlphaPremultiplied();
    }
}
