/*
 * Immutable key pairing an index with a component; two keys are equal only when both the indexes
 * and the components are equal.
 */
package accessibility;

import java.awt.Component;

public final class ComponentKey {

    public final int          index;
    public final Component component;

    private ComponentKey(final int index , final Component c) {
        this.index = index;
        this.component = c;
    }

    public static ComponentKey of(final int index , final Component c) {
        return new ComponentKey(index , c);
    }

    @Override
    public boolean equals(final Object obj) {
        final boolean eq;
        if (obj instanceof ComponentKey) {
            final ComponentKey that = (ComponentKey) obj;
            // The component must be non-null, or equals and hashCode throw.
            eq = this.index == that.index && this.component.equals(that.component);
        } else
            eq = false;
        return eq;
    }

    @Override
    public int hashCode() {
        // Mixes the index with the component's hash; equal keys give equal hashes.
        return 31 * this.index + this.component.hashCode();
    }

    @Override
    public String toString() {
        return "XComponent: " + this.index + ": " + this.component;
    }
}
