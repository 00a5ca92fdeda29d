package accessibility;

/**
 * This intercepts the paste if it looks like a table. If it fails to match up 
 * with (intercept) the paste inside an existing table then this exception is 
 * thrown and we just paste the data normally.
 */
public final class PasteFailedException extends RuntimeException {}
