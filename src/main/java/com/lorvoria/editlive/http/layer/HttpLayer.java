package com.lorvoria.editlive.http.layer;

/** The HTTP implementation requests go through: URLConnection (ORACLE) or the HttpClient library. */
public enum HttpLayer {
    ORACLE, HTTPCLIENT
}
