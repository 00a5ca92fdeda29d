package com.lorvoria.editlive.http.manager;

import com.lorvoria.editlive.http.HttpResponse;

import java.io.File;
import java.net.URL;
import java.util.List;

/** Plain HTTP requests: GET, HEAD, form POST, file upload by POST or PUT. */
public interface HttpManager {
    HttpResponse get(URL url);

    HttpResponse headRequest(URL url);

    HttpResponse post(URL url, String contentType, NameValuePair... parameters);

    HttpResponse postFile(URL url, File file);

    HttpResponse postFile(URL url, File file, String contextName, List<NameValuePair> requestParameters, List<NameValuePair> requestHeaders);

    HttpResponse putFile(URL url, File file);
}
