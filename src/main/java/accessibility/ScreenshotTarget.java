package accessibility;

/** Who asked for a screenshot: the page's callback function, the request's id and the context it passed. */
public final class ScreenshotTarget {
    private final String callbackName;
    private final String requestId;
    private final String context;

    /**
     * All three values are final and returned unchanged, so the reply carries the request id and
     * context it was made with.
     */
    public ScreenshotTarget(final String callbackName, final String requestId, final String context) {
        this.callbackName = callbackName;
        this.requestId = requestId;
        this.context = context;
    }

    public String callbackName() {
        return callbackName;
    }

    public String requestId() {
        return requestId;
    }

    public String context() {
        return context;
    }
}
