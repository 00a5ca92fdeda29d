package accessibility;

/** How an accessibility rule's failure is reported: an error, a warning, or something to check by hand. */
public enum ErrorType { ERROR, WARNING, MANUAL }
