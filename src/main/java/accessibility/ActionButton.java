/*
 * Toolbar button whose text, tooltip, icon, selection and keyboard accelerator all come from a
 * LorvoriaAction. setAction moves one property listener onto the new action and records its
 * accelerator. That listener and a model change listener both push the action's selected flag into
 * setSelected, which can in turn decide whether the border shows. When hover borders are active, a
 * mouse listener shared by every button shows the border on entry and stores the hover state as a
 * client property, so setSelected can tell whether the mouse is over the button. Preferred size
 * comes from the icon plus twice the style's margins.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Toolbar button driven by an {@link LorvoriaAction}. Keeps its selected state, text and tooltip
 * in step with the action, and can paint its border only while the mouse is over it.
 */
public class ActionButton extends BaseButton{

    /**
     * Fallback content size used by computeButtonSize when the button has no icon.
     */
    private static Dimension defaultSize = new Dimension(16, 16);
    private static FieldMapper<Icon, Dimension> iconSizeFunction =
            new FieldMapper<Icon, Dimension>() {
                @Override
                public final Dimension apply(final Icon icon) {
                    return new Dimension(icon.getIconWidth(), icon.getIconHeight());
                }
            };
    /**
     * Supplies the segmented, hoverBorders and margin settings read by sizing and border logic.
     */
    private final ToolbarStyle style;
    /**
     * Set from the action in setAction, and null when the action has none; read by the key stroke
     * overrides at the end of the class.
     */
    private KeyStroke acceleratorKey;
    /**
     * Assigned only at the end of the constructor, so it is still null while setAction runs during
     * construction.
     */
    private final PlatformContext context;
    /**
     * One instance per button; setAction detaches it from the old action before attaching it to
     * the new one.
     */
    private PropertyChangeListener actionListener = new ActionPropertyListener();
    /**
     * Client property key whose value is TRUE while the mouse is over the button and FALSE once
     * hover tracking starts.
     */
    static final Object hoverStateKey = new Object();
    private boolean hoverEnabled;
    /**
     * Static and shared by all buttons, because the per-button state lives in each button's client
     * property rather than in the listener.
     */
    private static MouseListener hoverListener = new MouseAdapter() {
        @Override
        public final void mouseExited(final MouseEvent e) {
            updateHover(e, false);
        }

        @Override
        public final void mouseEntered(final MouseEvent e) {
            updateHover(e, true);
        }

        private static void updateHover(MouseEvent e, boolean hasHover) {
            final Object source = e.getSource();
            if (source instanceof ActionButton) {
                final ActionButton button = (ActionButton)source;
                // A selected button keeps its border; an unselected one shows it only while
                // hovered.
                if (!button.isSelected()) {
                    button.setBorderPainted(hasHover);
                }

                button.putClientProperty(hoverStateKey, hasHover);
            }
        }
    };

    // Factory that creates buttons from a context, an action, a hover flag and a style
    static QuadFunction<PlatformContext, LorvoriaAction, Boolean, ToolbarStyle, JComponent> factory;
    static {
        // allowHover is unboxed, so a null flag throws a NullPointerException.
        factory = new QuadFunction<PlatformContext, LorvoriaAction, Boolean, ToolbarStyle, JComponent>() {
            @Override
            public final JComponent apply(final PlatformContext context, final LorvoriaAction action,
                    final Boolean allowHover, final ToolbarStyle style) {
                 return new ActionButton(action, style, context, allowHover.booleanValue());
            }
        };
    }

    public ActionButton(final LorvoriaAction action, final ToolbarStyle style, final PlatformContext context) {
        this(action, style, context, true);
    }
    public ActionButton(final LorvoriaAction action, final ToolbarStyle style, final PlatformContext context, final boolean allowHover) {
        super();
        // Both hoverEnabled and style must be set before setAction, because setAction reaches
        // setSelected and isHoverActive, which read them.
        this.hoverEnabled = allowHover;
        this.style = style;
        if (style.segmented || PlatformCheck.hidesBorders(context)) {
            setBorderPainted(false);
        }

        setAction(action);

        // Hover state starts FALSE, so until the mouse enters, setSelected keeps the border in
        // step with the selection.
        if (isHoverActive()) {
            setBorderPainted(false);
            putClientProperty(hoverStateKey, Boolean.FALSE);
            addMouseListener(hoverListener);
        }

        if (style.segmented) {
            setUI(SegmentedButtonUI.createUI());
        }
        setName((String) action.getValue(Action.NAME));

        // Any model change, such as a press or rollover, re-reads the action's selected flag, so a
        // click cannot leave the button out of step with its action.
        getModel().addChangeListener(new ChangeListener() {
            @Override
            public final void stateChanged(final ChangeEvent e) {
                final boolean isSelected = ((LorvoriaAction) getAction()).isSelected();
                setSelected(isSelected);
            }
        });
        this.context = context;
    }

    /**
     * Hover borders need both the per-button flag and the style's hoverBorders setting.
     */
    private boolean isHoverActive() {
        return hoverEnabled && style.hoverBorders;
    }

    @Override
	public Dimension getPreferredSize(){
        final Dimension d = super.getPreferredSize();
        final boolean showActionText = 
        	Boolean.TRUE.equals(getAction().getValue("allowtext"));
        
        if (showActionText){
        	// Buttons showing text keep their natural width plus both horizontal margins, e.g.
        	// margin width 3 adds 6, or nothing on compact platforms.
        	int xpad = PlatformCheck.isCompact(context) ? 0 : style.margin.width << 1;
        	return new Dimension(d.width + xpad, computeButtonSize().height);
        }
        
    	// Icon-less, segmented or border-hiding buttons use the computed icon-plus-margin size;
    	// compact platforms then trim 6 pixels of width.
    	if (PlatformCheck.hidesBorders(context) || style.segmented || getIcon() == null){
        	return computeButtonSize();
        }
    	
    	if (PlatformCheck.isCompact(context)) {
    		return new Dimension(d.width -6, d.height);
    	}
    	return d;
    }

    /**
     * Example: a 16x16 icon with margin (4, 3) gives 24x22; a segmented button in FIRST or MIDDLE
     * position gives 23x22.
     */
    private Dimension computeButtonSize() {
        final Dimension size = Optional.fromNullable(getIcon())
                    .map(iconSizeFunction).orElse(defaultSize);
        final Dimension margins = style.margin;
        final int xAdjustment;
        if (style.segmented) {
            // The position is read as a String from the "JButton.segmentPosition" client property;
            // an absent or non-String value leaves the adjustment at 0.
            final Optional<SegmentPosition> position = Casts.cast(getClientProperty(
                    "JButton.segmentPosition"), String.class)
                    .flatMap(Enums.valueOfFunction(SegmentPosition.class));
            xAdjustment = position.equals(Optional.some(SegmentPosition.FIRST))
                    || position.equals(Optional.some(SegmentPosition.MIDDLE))
                    ? -1 : 0;
        } else {
            xAdjustment = 0;
        }
        return new Dimension(
                size.width + (margins.width << 1) + xAdjustment,
                size.height + (margins.height << 1));
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        // While the mouse is not over the button, the border follows the selection.
        if (isHoverActive() && Boolean.FALSE.equals(getClientProperty(hoverStateKey))){
            setBorderPainted(selected);
        }
    }

    @Override
    public final void setBorderPainted(final boolean painted) {
        // With hover active, a disabled button never paints its border, even when asked to.
        super.setBorderPainted(isHoverActive() ? painted && isEnabled() : painted);
    }


    /*
     * The text is forced to null when the action does not allow text, so only the icon shows.
     * A listener keeps the button's text and tooltip in step with the action's name.
     */

    @Override
	public final void setAction(final Action action) {
        // Detaching the old action stops its property changes from reaching this button.
        if (getAction() != null) {
            getAction().removePropertyChangeListener(actionListener);
        }

        // The action must be an LorvoriaAction. The text is hidden before super.setAction so the
        // action's name is not copied into the text.
        if (!((LorvoriaAction)action).allowsText()) {
            // The "hideActionText" client property makes Swing skip copying the action's name into
            // the text.
            this.putClientProperty("hideActionText", Boolean.TRUE);
            super.setText(null);
        }
        super.setAction(action);
        action.addPropertyChangeListener(actionListener);

        // Clears any mnemonic the action configured; the accelerator is handled separately by the
        // key stroke overrides.
        setMnemonic(-1);
        acceleratorKey = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
    }

    @Override
    protected void configurePropertiesFromAction(final Action action) {
        super.configurePropertiesFromAction(action);

        // The icon is set only when the action supplies one; the tooltip always becomes the
        // action's name, and the selection is copied for LorvoriaActions.
        final Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
        if (icon != null) {
            setIcon(icon);
        }
        setToolTipText((String)action.getValue(Action.NAME));
        if (action instanceof LorvoriaAction) {
            setSelected(((LorvoriaAction)action).isSelected());
        }

    }


    /*
     * Non-text toolbar buttons use text to hold the name; we don't want that to show up
     */
    @Override
	public void setText(final String text) {
        // Casts the current action, so it needs an action set; text that the action does not
        // allow, including text sent by the name listener, becomes null.
        super.setText(((LorvoriaAction)getAction()).allowsText() ? text : null);
    }


    @Override
    protected void processMouseEvent(final MouseEvent e) {
        super.processMouseEvent(e);
    }

    /*
     * Updates the selection, text and tooltip when the action's properties change
     */
    final class ActionPropertyListener implements PropertyChangeListener {

        /**
         * The outer button that every property change updates.
         */
        private ActionButton button;
        
        private ActionPropertyListener(){
        	button = ActionButton.this;
        }

        @Override
        public final void propertyChange(final PropertyChangeEvent e) {
            final String propertyName = e.getPropertyName();
            if (propertyName.equals("selected")) {
                // A null or non-Boolean new value deselects the button.
                button.setSelected(Boolean.TRUE.equals(e.getNewValue()));
            } else if (propertyName.equals(Action.NAME)) {
                applyName((String)e.getNewValue());
            } else if (propertyName.equals("allowtext")) {
                // Re-applying the current name makes setText check allowsText again, so the text
                // shows or hides when "allowtext" changes.
                applyName(((String) button.getAction().getValue(Action.NAME)));
            }
        }

        private void applyName(final String name) {
            button.setToolTipText(name);
            button.setText(name);
        }
    }


    /*
     * Registers the action's accelerator so it works anywhere in the focused window.
     */
    @Override
    public KeyStroke[] getRegisteredKeyStrokes() {
        // Empty array when the action has no accelerator.
        return acceleratorKey == null ? new KeyStroke[0] : new KeyStroke[] {acceleratorKey};
    }

    @Override
    public int getConditionForKeyStroke(final KeyStroke ks) {
        // Matches only the stored accelerator; with none stored, equals is false and the decision
        // is left to Swing.
        if (ks.equals(acceleratorKey)) {
            return JComponent.WHEN_IN_FOCUSED_WINDOW;
        }
        return super.getConditionForKeyStroke(ks);
    }

}
