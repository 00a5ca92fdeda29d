/*
 * Checked exception, carrying no message, for failed request stream operations.
 */
package accessibility;

public final class StreamException extends Exception
{
}
