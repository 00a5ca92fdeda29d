/*
 * Groups reflective access to non-public AWT and Swing members into nested holder classes, and
 * each holder looks up its targets once in static initialisers. BufferStrategyAccess exposes the
 * Component bufferStrategy field if it can be found. CssReflection maps StyleConstants keys and
 * values to CSS ones through private members of the CSS class. It prefers a cached static table
 * and falls back to method calls. On the Mac platform only, ComboRendererAccess finds a method on
 * the Aqua combo box renderer that turns off checked-item drawing and applies it to given
 * renderers, logging lookup or call failures at debug level instead of throwing.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.ListCellRenderer;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;

/**
 * AWT and Swing related reflection.
 */
public class AwtReflection {
    private static final Log LOG = LogFactory.getLog(AwtReflection.class);

    private AwtReflection() {
        // prevent instantiation
    }

    /**
     * Reflection for {@link Component} buffer strategy.
     */
    public static final class BufferStrategyAccess {
        private BufferStrategyAccess() {
            // prevent instantiation
        }

        /**
         * The {@code bufferStrategy} field of {@link Component}, if it can be found.
         */
        public static final Optional<Field> BUFFER_STRATEGY_FIELD = Reflections.field(Component.class, "bufferStrategy");
    }

    public static final class CssReflection {
        /**
         * Holds the static table read from the CSS field, or null when the field is absent or
         * cannot be read; a null table makes lookup use the reflected key method instead.
         */
        private static final Hashtable STYLE_CONSTANT_MAP = Reflections.field(CSS.class, "styleConstantToCssMap").mapOrDefault(new FieldMapper<Field, Hashtable>() {
            private static Hashtable getCssKeyMap(Field field) {
                try {
                    // The field is not public, so access must be enabled before get; passing null
                    // to get reads it as a static field.
                    field.setAccessible(true);
                    return (Hashtable) field.get(null);
                } catch (IllegalAccessException iae) {
                    LOG.debug("Unable to find CSS$styleConstantsToCSSKey field, performance will be impacted", iae);
                    return null;
                }
            }

            @Override
            public Hashtable apply(Field field) {
                return getCssKeyMap(field);
            }
        }, null);

        private static final Method KEY_TO_CSS_METHOD =
                Reflections.method(CSS.class, "styleConstantsKeyToCSSKey", StyleConstants.class)
                        .orElseThrow("Unable to reflect CSS.styleConstantsKeyToCSSKey");

        private static final Method VALUE_TO_CSS_METHOD =
                Reflections.method(CSS.class, "styleConstantsValueToCSSValue", StyleConstants.class, Object.class)
                        .orElseThrow("Unable to reflect CSS.styleConstantsValueToCSSValue");

        /**
         * Receiver for the reflected conversion methods; each CssReflection instance creates its
         * own.
         */
        private final CSS css = new CSS();

        /**
         * Returns the CSS key for a StyleConstants key, taken from the cached table when it was
         * read, otherwise by invoking the reflected key method.
         */
        public final Object lookup(Object constant) {
            if (STYLE_CONSTANT_MAP == null) {
                return Reflections.invoke(css, KEY_TO_CSS_METHOD, constant);
            } else {
                return STYLE_CONSTANT_MAP.get(constant);
            }
        }

        public final Object convert(Object constant, Object value) {
            return Reflections.invoke(css, VALUE_TO_CSS_METHOD, constant, value);
        }
    }

    public static final class ComboRendererAccess {
        private static final Optional<Method> COMBO_RENDERER_METHOD;
        static {
            Optional<Method> tempRenderer = Optional.empty();
            if (PlatformCheck.isPlatform(com.lorvoria.editlive.java2.editor.Platform.MAC)) {
                // We need this which is in AquaComboBoxRendererInternal to get
                // rid of the big boxes instead of check marks.
                try {
                    // The class is loaded by name because it is internal to the Mac look and feel;
                    // any failure here, including its absence, leaves the method empty.
                    Class aquaComboBoxRendererClass = Class.forName("com.apple.laf.AquaComboBoxRendererInternal");
                    // Boolean.TYPE selects the primitive boolean parameter; invoke later unboxes
                    // Boolean.FALSE into it.
                    Method m = aquaComboBoxRendererClass.getDeclaredMethod("setDrawCheckedItem", Boolean.TYPE);
                    m.setAccessible(true);
                    tempRenderer = Optional.of(m);
                } catch (Exception e) {
                    LOG.debug("Unable to find setDrawCheckedItem, combobox check marks may render as boxes", e);
                }
            }
            COMBO_RENDERER_METHOD = tempRenderer;
        }

        public static void applyNoCheckMarks(final ListCellRenderer renderer) {
            // The body runs only for a method that was found, so off the Mac platform or after a
            // failed lookup this does nothing; a renderer that is not an Aqua renderer makes
            // invoke throw, and that is logged.
            for (Method setDrawCheckedItem : COMBO_RENDERER_METHOD) {
                try {
                    setDrawCheckedItem.invoke(renderer, Boolean.FALSE);
                } catch (Exception ex) {
                    LOG.debug("Unable to call setDrawCheckedItem, combobox check marks may render as boxes", ex);
                }
            }
        }
    }
}
