/*
 * Builds a new table-size panel on each get, routing the picked size back through its format menu.
 */
package accessibility;

final class DimensionEventValue implements LazyValue {
    final FormatMenuFactory formatMenu;

    DimensionEventValue(final FormatMenuFactory formatMenu) {
        this.formatMenu = formatMenu;
    }

    @Override
    public final Object get() {
        return new TableSizePanel(EventDispatcher.wrap(new DimensionEventHandler(this)));
    }
}
