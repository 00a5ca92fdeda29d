/*
 * Forwards a chosen width and height to the format menu's listener as event 241 carrying a
 * Dimension.
 */
package accessibility;

import java.awt.Dimension;

final class DimensionEventHandler extends PairConsumer<Integer, Integer> {
    private DimensionEventValue owner;

    DimensionEventHandler(DimensionEventValue owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(final Integer width, final Integer height) {
        owner.formatMenu.listener.raiseEvent(EventFactory.create(241, new Dimension(width, height)));
    }
}
