/*
 * A modal dialog that shows a section's attribute map in text fields and a float combo, plus a
 * class combo built from the helper's options for the tag. On OK, a listener registered during
 * build trims the field values into the same map, removing keys left blank. The class choice is
 * not written to the map. It stays readable in the public classCombo for apply listeners added
 * afterwards.
 */
package accessibility;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/** Edits a section's width, float, id and class; OK writes the fields back, then runs the apply listeners. */
public class SectionDialog extends JDialog
{
    /**
     * Public so callers can read the chosen class; the dialog never stores it in the map.
     */
    public final JComboBox<ClassOption> classCombo = new JComboBox<ClassOption>();
    private final JTextField width = LabelFactory.createTextField();
    /**
     * The empty first choice stands for no float; on OK it removes the key.
     */
    private final JComboBox<String> floatCombo = new JComboBox<String>(new String[] {"", "left", "right", "none"});
    private final JTextField id = LabelFactory.createTextField();
    private final DialogButtons buttons = new DialogButtons(this);

    public SectionDialog(Dialog owner, SectionAttributes attributes, SectionModel model, SectionHelper helper, String className, HTML.Tag tag)
    {
        // Modal, so a caller's setVisible blocks until the dialog closes.
        super(owner, model.title(), true);
        build(attributes, helper, className, tag);
    }

    public SectionDialog(Frame owner, SectionAttributes attributes, SectionModel model, SectionHelper helper, String className, HTML.Tag tag)
    {
        super(owner, model.title(), true);
        build(attributes, helper, className, tag);
    }

    private void build(final SectionAttributes attributes, SectionHelper helper, String className, HTML.Tag tag)
    {
        final Map<Object, Object> map = attributes.attributes();
        // A missing attribute shows as an empty field.
        width.setText(text(map.get(CSS.Attribute.WIDTH)));
        floatCombo.setSelectedItem(text(map.get(CSS.Attribute.FLOAT)));
        id.setText(text(map.get(HTML.Attribute.ID)));
        ClassOption selected = null;
        for (ClassOption option : helper.classOptions(tag))
        {
            classCombo.addItem(option);
            // Matches by selector, so the existing class is preselected.
            if (className != null && className.equals(option.getSelector())) selected = option;
        }
        // A class the helper does not offer is added as its own option, so it is not lost.
        if (selected == null && className != null) classCombo.addItem(selected = new ClassOption(className));
        // With no class given, the first option is chosen; with no options, getItemAt(0) is null
        // and nothing is selected.
        classCombo.setSelectedItem(selected == null ? classCombo.getItemAt(0) : selected);
        // Registered in build, before any apply listener can be added. The writes change the
        // caller's map in place.
        buttons.addActionListener(e -> {
            put(map, CSS.Attribute.WIDTH, width.getText());
            put(map, CSS.Attribute.FLOAT, (String)floatCombo.getSelectedItem());
            put(map, HTML.Attribute.ID, id.getText());
        });
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // The same constraints object is reused for every cell, so each field is reset per row.
        c.insets.set(6, 12, 0, 12);
        c.anchor = GridBagConstraints.LINE_START;
        // Labels come from the keys' toString, such as width, float, id and class.
        Object[][] rows = {{CSS.Attribute.WIDTH, width}, {CSS.Attribute.FLOAT, floatCombo}, {HTML.Attribute.ID, id}, {HTML.Attribute.CLASS, classCombo}};
        for (Object[] row : rows)
        {
            c.gridwidth = 1;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            getContentPane().add(LabelFactory.createLabel(row[0].toString()), c);
            GridBagUtil.addRowEnd(c, getContentPane(), (Component)row[1]);
        }
        // The button row gets wider margins and sits at the line end.
        c.insets.set(12, 12, 12, 12);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_END;
        GridBagUtil.addButtons(getContentPane(), buttons.getButtons(), c);
        // Packs before positioning so the final size is known.
        pack();
        LabelFactory.positionDialog(this);
    }

    private static String text(Object value)
    {
        return value == null ? "" : value.toString();
    }

    private static void put(Map<Object, Object> map, Object key, String value)
    {
        // Null or blank input removes the key; anything else is stored trimmed. For example, "
        // 40% " stores 40%, and "   " removes the width.
        if (value == null || value.trim().isEmpty()) map.remove(key);
        else map.put(key, value.trim());
    }

    /** Runs when OK is pressed, after the fields are written back. */
    public void addApplyListener(ActionListener listener)
    {
        // Added after the write-back listener, which build registered first.
        buttons.addActionListener(listener);
    }
}
