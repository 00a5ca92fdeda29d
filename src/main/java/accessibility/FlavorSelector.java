/*
 * Picks one clipboard data flavor to paste from a list of offered flavors, based on the editor's
 * content type and a selection mode. The constructor builds ordered lists of predicates over
 * DataFlavor, resolves the choice once and stores it in selectedFlavor. The accessors and
 * logFlavors only read that stored result. A file-list flavor leads to the image flavor when both
 * are offered. Otherwise String-carried flavors matching the editlive HTML type, the editor's type
 * or text/plain are tried before other matches, and null is stored when nothing matches.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JEditorPane;

public class FlavorSelector
{
    private static final Log log = LogFactory.getLog(FlavorSelector.class);
    
    private final List<DataFlavor> flavors;
    private final DataFlavor selectedFlavor;

    /**
     * Matches JVM-local object-reference flavors whose representation class is exactly String;
     * together with the exact string flavor it forms plainStringFilter.
     */
    private static final FieldMapper<DataFlavor, Boolean> localObjectRefFilter = new FieldMapper<DataFlavor, Boolean>() {
        @Override
        public Boolean apply(final DataFlavor flavor) {
            return (flavor.getMimeType().startsWith("application/x-java-jvm-local-objectref") && flavor.getRepresentationClass() == String.class);
        }
    };

    /**
     * Matches any flavor whose data arrives as a String, whatever its MIME type; the constructor
     * ANDs it with each filter to build the string-first tier.
     */
    static final FieldMapper<DataFlavor, Boolean> stringFilter = new FieldMapper<DataFlavor, Boolean>() {
        @Override
        public Boolean apply(final DataFlavor flavor) {
            return flavor.getRepresentationClass().equals(String.class);
        }
    };
    private static final FieldMapper<DataFlavor, Boolean> imageFilter = flavorFilter(DataFlavor.imageFlavor);
    private static final FieldMapper<DataFlavor, Boolean> plainStringFilter = Predicates.or(flavorFilter(DataFlavor.stringFlavor), localObjectRefFilter);
    private static final FieldMapper<DataFlavor, Boolean> plainTextFilter = mimeTypePrefixFilter("text/plain");

    /**
     * Takes the content type from the editor's current editor kit, so the mode filters follow the
     * kind of document the pane is editing.
     */
    public FlavorSelector(final List<DataFlavor> flavors, final JEditorPane editor, final SelectionMode selectionMode)
    {
        this(flavors, editor.getEditorKit().getContentType(), selectionMode);
    }
    
    private FlavorSelector(final List<DataFlavor> flavors, final String contentType, final SelectionMode selectionMode)
    {
        this.flavors = flavors;
        
        // Filters for the editlive HTML type precede the editor's own content type in both tiers
        // built below.
        final List<FieldMapper<DataFlavor, Boolean>> htmlFilters = filtersFor("x-editlive/html", selectionMode);
        final List<FieldMapper<DataFlavor, Boolean>> modeFilters = filtersFor(contentType, selectionMode);
        final List<FieldMapper<DataFlavor, Boolean>> plainTextFilters = Lists.concat(htmlFilters, modeFilters, Collections.singletonList(plainTextFilter));
        // Two tiers: each filter restricted to String-represented flavors, then the unrestricted
        // filters plus image and plain-string ones, with prefersImages deciding whether images
        // come before or after text/plain. In document-scoped mode that is 3+3+1 string filters
        // then 3+3+3 others, 16 in all; otherwise 3 then 5.
        final List<FieldMapper<DataFlavor, Boolean>> prioritizedFilters = Lists.concat(
            Mappers.mapList(new FieldMapper<FieldMapper<DataFlavor, Boolean>, FieldMapper<DataFlavor, Boolean>>() {
                @Override
                public FieldMapper<DataFlavor, Boolean> apply(final FieldMapper<DataFlavor, Boolean> item) {
                    return Predicates.and(stringFilter, item);
                }
            }, plainTextFilters),
            SelectionModes.prefersImages(selectionMode) ? 
                Lists.concat(htmlFilters, modeFilters, Arrays.asList(imageFilter, plainTextFilter, plainStringFilter)) :
                Lists.concat(htmlFilters, modeFilters, Arrays.asList(plainTextFilter, imageFilter, plainStringFilter)));
        
        // Deferred so this search runs only when the file-list branch below yields nothing;
        // Search.firstSome is given filterToFlavors and the prioritized filters.
        final LazyValue<Optional<DataFlavor>> fallback = new LazyValue<Optional<DataFlavor>>() {
            @Override
            public Optional<DataFlavor> get() {
                return Search.firstSome(filterToFlavors, prioritizedFilters);
            }
        };
        
        // When a file-list flavor is offered, the image flavor is chosen if it is offered too.
        // With no file list, or a file list but no image, the fallback decides, and null is stored
        // if it also finds nothing.
        selectedFlavor = flavorsMatching(flavorFilter(DataFlavor.javaFileListFlavor)).flatMap(
            new FieldMapper<DataFlavor, Optional<DataFlavor>>() {
                @Override
                public Optional<DataFlavor> apply(final DataFlavor flavor) {
                    return flavorsMatching(imageFilter);
                }
            }
        ).or(fallback).getOrElse(null);
    }
    
    public final boolean hasFlavor() 
    {
        return (selectedFlavor != null);
    }

    public final void logFlavors() 
    {
        // Returns early so the flavor listing is not built when debug output is off.
        if (!log.isDebugEnabled()) return;
        final StringBuffer availableFlavors = new StringBuffer("Available data flavors: \n");
        for (DataFlavor f : flavors) {
            availableFlavors.append(f.getMimeType()).append(" - ").append(f.getHumanPresentableName()).append('\n');
        }
        log.debug(availableFlavors);
        
        final String selected = (selectedFlavor != null) ?
                (selectedFlavor.getMimeType() + '-' + selectedFlavor.getHumanPresentableName()) : "none";
        
        log.debug("Using flavour: " + selected );
    }
    
    public final DataFlavor getFlavor() 
    {
        return selectedFlavor;
    }
    
    /**
     * In document-scoped mode returns three variants of the prefix filter, preferring a document
     * parameter of all, then fragment, then selection; otherwise just the prefix filter.
     */
    private static List<FieldMapper<DataFlavor, Boolean>> filtersFor(final String mimeType, final SelectionMode selectionMode)
    {
        final FieldMapper<DataFlavor, Boolean> filter = mimeTypePrefixFilter(mimeType);
        if (SelectionModes.isDocumentScoped(selectionMode)) {
            return Arrays.asList(
                    documentFilter(filter, "all"),
                    documentFilter(filter, "fragment"),
                    documentFilter(filter, "selection")
            );
        }
        return Collections.singletonList(filter);
    }
    
    private static FieldMapper<DataFlavor, Boolean> mimeTypePrefixFilter(final String prefix)
    {
        return new FieldMapper<DataFlavor, Boolean>() {
            @Override
            public Boolean apply(final DataFlavor flavor) {
                return flavor.getMimeType().startsWith(prefix);
            }
        };
    }
    
    /**
     * Accepts a flavor that passes flavorFilter and has either no document parameter or one equal
     * to document ignoring case, so a flavor lacking the parameter already matches the first, all,
     * variant.
     */
    private static FieldMapper<DataFlavor, Boolean> documentFilter(final FieldMapper<DataFlavor, Boolean> flavorFilter, final String document)
    {
        return new FieldMapper<DataFlavor, Boolean>() {
            @Override
            public Boolean apply(final DataFlavor flavor) {
                if (flavorFilter.apply(flavor)) {
                    final String docParam = flavor.getParameter("document");
                    return docParam == null || document.equalsIgnoreCase(docParam);
                }
                return false;
            }
        };
    }

    /**
     * Matches by DataFlavor.equals, which compares MIME type and representation class rather than
     * object identity.
     */
    private static FieldMapper<DataFlavor, Boolean> flavorFilter(final DataFlavor flavor)
    {
        return new FieldMapper<DataFlavor, Boolean>() {
            @Override
            public Boolean apply(final DataFlavor item) {
                return flavor.equals(item);
            }
        };
    }
    
    /**
     * Searches the flavors list exactly as handed to the constructor.
     */
    private Optional<DataFlavor> flavorsMatching(final FieldMapper<DataFlavor, Boolean> flavorFilter)
    {
        return Search.find(flavorFilter, flavors);
    }
    
    /**
     * Held as an instance field because it calls flavorsMatching on this object's flavors; field
     * initializers run before the constructor body, so it is set before the fallback can use it.
     */
    private final FieldMapper<FieldMapper<DataFlavor, Boolean>, Optional<DataFlavor>> filterToFlavors =
        new FieldMapper<FieldMapper<DataFlavor, Boolean>, Optional<DataFlavor>>() {
            @Override
            public Optional<DataFlavor> apply(final FieldMapper<DataFlavor, Boolean> flavorFilter) {
                return flavorsMatching(flavorFilter);
            }
        };
}
