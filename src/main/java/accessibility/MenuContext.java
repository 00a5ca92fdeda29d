package accessibility;

/** Where a menu is shown, with the name of the document setting that lists the item names hidden there. */
public enum MenuContext {
    MENU("hiddenMenuItems");

    /**
     * The settings key that MenuVisibility reads for the comma-separated hidden names.
     */
    final String hiddenSetting;

    MenuContext(final String hiddenSetting) {
        this.hiddenSetting = hiddenSetting;
    }
}
