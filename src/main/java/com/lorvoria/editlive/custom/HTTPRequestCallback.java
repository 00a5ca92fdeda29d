package com.lorvoria.editlive.custom;

/** Host hook that adds headers to an upload and receives the reply's headers and body. */
public interface HTTPRequestCallback {
    HTTPHeaders getRequestHeaders(String filePath);

    void setResponse(HTTPHeaders headers, String body);
}
