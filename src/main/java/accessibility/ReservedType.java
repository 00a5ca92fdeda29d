/*
 * Declares an empty final class with no members.
 */
package accessibility;

public final class ReservedType {

}
