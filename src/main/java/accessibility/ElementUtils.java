package accessibility;

import java.util.ArrayList;
import java.util.List;

/** Maps lists of configuration elements. */
public final class ElementUtils {
    private ElementUtils() {
    }

    /** The present results of mapping each element. */
    public static <A, B> List<B> mapAll(final FieldMapper<? super A, Optional<B>> mapper, final List<A> elements) {
        final List<B> out = new ArrayList<B>();
        for (final A a : elements) {
            // An empty result adds nothing; the order of elements is kept.
            for (final B b : mapper.apply(a)) {
                out.add(b);
            }
        }
        return out;
    }

    /** Applies the mapper to each element, in order. */
    public static <A> void applyAll(final FieldMapper<? super A, ?> mapper, final List<A> elements) {
        for (final A a : elements) {
            mapper.apply(a);
        }
    }

    /** Whether the element is still part of its document's element tree. */
    public static boolean isAttached(final javax.swing.text.Element element) {
        if (element == null) {
            return false;
        }
        javax.swing.text.Element e = element;
        while (e.getParentElement() != null) {
            final javax.swing.text.Element parent = e.getParentElement();
            // At an offset on a boundary the index may point one past the element, so the scan
            // starts one child earlier.
            final int index = parent.getElementIndex(e.getStartOffset());
            boolean found = false;
            for (int i = Math.max(0, index - 1); i < parent.getElementCount() && !found; i++) {
                found = parent.getElement(i) == e;
            }
            // A removed element can still name its parent but is no longer among the parent's
            // children.
            if (!found) {
                return false;
            }
            e = parent;
        }
        // The walk must end at the document's root, not at some detached subtree.
        return e == e.getDocument().getDefaultRootElement();
    }
}
