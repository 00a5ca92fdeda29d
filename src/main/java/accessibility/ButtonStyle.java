/*
 * Two named styles, Boxed and Bare, with no behaviour of their own.
 */
package accessibility;

public enum ButtonStyle {
    Boxed, Bare
}
