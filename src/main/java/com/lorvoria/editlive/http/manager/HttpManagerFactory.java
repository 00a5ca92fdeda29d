package com.lorvoria.editlive.http.manager;

/** Gives the host an HttpManager that shares the editor's cache, cookies and request callback. */
public interface HttpManagerFactory {
    HttpManager getHttpManager();
}
