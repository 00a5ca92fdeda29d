/*
 * Collects header pairs in the order added, each a two-element array of name then value; a
 * repeated name adds another entry.
 */
package com.lorvoria.editlive.custom;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of header name/value pairs. */
public class HTTPHeaders {
    private final List<String[]> headers = new ArrayList<String[]>();

    public void addRequestHeader(String name, String value) {
        headers.add(new String[] {name, value});
    }

    public List<String[]> getHeaders() {
        return headers;
    }
}
