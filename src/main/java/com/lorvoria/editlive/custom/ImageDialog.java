/*
 * Builds an image dialog whose first tab edits src and alt, followed by one tab per component
 * built reflectively from its spec. showDialog gathers the attributes, src and alt first, then
 * lets each component in tab order rewrite the map, and cleans every component up whatever the
 * outcome. insert turns the result into an IMG tag and broadcasts it as event 82 on the
 * controller's event bus.
 */
package com.lorvoria.editlive.custom;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.commons.logging.LogFactory;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.TextEvent;

import accessibility.ComponentSpec;
import accessibility.FormLayout;
import accessibility.MessageBundle;
import accessibility.Optional;
import accessibility.UrlResolver;

/** The image dialog: source and alternative text, then a tab per component the controller collected. */
public class ImageDialog {
  private final Component owner;
  private final JTextField srcField = new JTextField(30);
  private final JTextField altField = new JTextField(30);
  private final JTabbedPane tabs = new JTabbedPane();
  private final List<ImageDialogComponent> components = new ArrayList<ImageDialogComponent>();

  /** Builds each spec's component with the constructor its arguments fit; one that cannot be built is left out. */
  public ImageDialog(final Component owner, final List<ComponentSpec> specs) {
    this.owner = owner;
    final JPanel general = new JPanel(new FormLayout("wrap 2", "[][]push"));
    general.add(new JLabel("src"));
    general.add(srcField);
    general.add(new JLabel("alt"));
    general.add(altField);
    tabs.addTab(MessageBundle.get(90), general);
    // A spec whose construction, setImageDialog call or tab creation throws is logged and skipped.
    // The list gets a component only after its tab is added, so showDialog never consults a failed
    // one.
    for (final ComponentSpec spec : specs) {
      try {
        final ImageDialogComponent c = construct(spec);
        c.setImageDialog(this);
        tabs.addTab(c.getButtonText(), c.getButtonImage(), c.getJComponent());
        components.add(c);
      } catch (final Exception e) {
        LogFactory.getLog(ImageDialog.class).error("Unable to add image dialog component " + spec.componentClass, e);
      }
    }
  }

  private static ImageDialogComponent construct(final ComponentSpec spec) throws Exception {
    // With null arguments, only a no-argument constructor fits.
    final Object[] args = spec.constructorArgs == null ? new Object[0] : spec.constructorArgs;
    for (final Constructor<?> c : spec.componentClass.getDeclaredConstructors()) {
      final Class<?>[] types = c.getParameterTypes();
      // The first declared constructor whose parameters each accept their argument wins. Null fits
      // any reference parameter, and a non-null value must be an instance of the parameter type,
      // so an Integer argument never fits an int parameter.
      boolean fits = types.length == args.length;
      for (int i = 0; fits && i < types.length; i++) {
        fits = args[i] == null ? !types[i].isPrimitive() : types[i].isInstance(args[i]);
      }
      if (fits) {
        c.setAccessible(true);
        return (ImageDialogComponent) c.newInstance(args);
      }
    }
    throw new NoSuchMethodException("No constructor of " + spec.componentClass.getName() + " takes the given arguments");
  }

  public void setSrcFieldText(final String src) {
    srcField.setText(src);
  }

  /** Shows the dialog; on OK the image attributes (src, alt, then each tab's changes), empty when cancelled. */
  public Optional<Map<String, ?>> showDialog() {
    // OK with a blank src is handled exactly like cancel.
    final boolean ok = JOptionPane.showConfirmDialog(owner, tabs, MessageBundle.get(90), JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && !srcField.getText().trim().isEmpty();
    Map<String, ?> attributes = new LinkedHashMap<String, String>();
    if (ok) {
      final Map<String, String> base = new LinkedHashMap<String, String>();
      base.put("src", srcField.getText().trim());
      // alt is added only when non-empty and is kept untrimmed, unlike src.
      if (!altField.getText().isEmpty()) {
        base.put("alt", altField.getText());
      }
      attributes = base;
      // Each component receives the map the previous one returned, so later tabs can override
      // earlier changes.
      for (final ImageDialogComponent c : components) {
        attributes = c.getAttributeMap(attributes);
      }
    }
    for (final ImageDialogComponent c : components) {
      c.cleanUp();
    }
    return Optional.ofIf(ok, attributes);
  }

  /** The editor's insert-image action: on OK the image goes into the document (event 82). */
  public static void insert(final Component owner, final EditorController controller) {
    // The Optional is iterated, so the body runs once on OK and not at all on cancel.
    for (final Map<String, ?> attributes : new ImageDialog(owner, controller.getImageDialogComponents()).showDialog()) {
      controller.eventBus.broadcastEvent(new TextEvent(ImageDialog.class, 82,
          UrlResolver.escapeForCharset(toHtml(attributes), controller.getEncoding()), 2));
    }
  }

  /** The attributes as an IMG tag, values quoted. */
  public static String toHtml(final Map<String, ?> attributes) {
    final StringBuilder b = new StringBuilder("<IMG");
    for (final Map.Entry<String, ?> e : attributes.entrySet()) {
      // Entries keep the map's order and only double quotes are escaped, so {src=a.png, alt=say
      // "hi"} gives <IMG src="a.png" alt="say &quot;hi&quot;">.
      b.append(' ').append(e.getKey()).append("=\"").append(String.valueOf(e.getValue()).replace("\"", "&quot;")).append('"');
    }
    return b.append('>').toString();
  }
}
