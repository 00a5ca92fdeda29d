/*
 * Pairs an image-dialog component class with the arguments for its constructor; both field
 * references are set once at construction.
 */
package accessibility;

import com.lorvoria.editlive.custom.ImageDialogComponent;

public final class ComponentSpec {
	public final Class<? extends ImageDialogComponent> componentClass;
	public final Object[] constructorArgs;

	public ComponentSpec(final Class<? extends ImageDialogComponent> componentClass,
			final Object[] constructorArgs) {
		this.componentClass = componentClass;
		this.constructorArgs = constructorArgs;
	}
}
