package accessibility;

import com.lorvoria.editlive.common.EventListener;

import java.awt.Dimension;

/**
 * Turns a picked width and height into event 241 carrying a Dimension. Null values fail on
 * unboxing.
 */
final class DimensionEventHandler extends PairConsumer<Integer, Integer> {
    private DimensionEventValue owner;

    DimensionEventHandler(DimensionEventValue owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(final Integer width, final Integer height) {
        final int w = width;
        final int h = height;
        final DimensionEventHandler handler = this;
        final Dimension dim = new Dimension(w, h);
        final EventListener listener = handler.owner.formatMenu.listener;
        listener.raiseEvent(EventFactory.create(241, dim));
    }
}
