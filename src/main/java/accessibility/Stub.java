/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package accessibility;

public final class Stub {
}
