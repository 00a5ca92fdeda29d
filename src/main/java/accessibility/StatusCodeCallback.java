/*
 * Maps a response's status code to a LoggedOptional: codes 200 to 299 keep the response, so 204
 * passes while 304 becomes an error holding "304".
 */
package accessibility;

final class StatusCodeCallback implements FieldMapper<Integer, LoggedOptional<BufferedHttpResponse>> {
    private BufferedHttpResponse response;

    StatusCodeCallback(BufferedHttpResponse response) {
        this.response = response;
    }

    @Override
    public final LoggedOptional<BufferedHttpResponse> apply(Integer statusCode) {
        return (statusCode >= 200 && statusCode < 300) ? LoggedOptional.just(response) : LoggedOptional.error(String.valueOf(statusCode));
    }
}
