package com.lorvoria.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads text in the response charset; XML text follows the encoding its declaration names. */
public class StringConverter implements ContentConverter<String> {
    /**
     * Matches only a declaration at the very start; a byte-order mark before it stops the match.
     */
    private static final Pattern XML_ENCODING = Pattern.compile("^\\s*<\\?xml[^>]*encoding=[\"']([\\w.:-]+)[\"']");
    private final boolean xml;
    private String charset = "UTF-8";

    public StringConverter(boolean xml) {
        this.xml = xml;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public String convert(File file) throws IOException {
        return decode(Files.readAllBytes(file.toPath()));
    }

    /** Reads the stream to its end as a file is read; the caller closes it. */
    public String convert(InputStream in) throws IOException {
        return decode(in.readAllBytes());
    }

    private String decode(byte[] data) throws IOException {
        // The charset set through setCharset must be one this JVM supports, or decoding throws.
        String text = new String(data, Charset.forName(charset));
        // ISO-8859-1 maps each byte to one char, so the first 200 bytes can be searched whatever
        // the text's real encoding.
        Matcher m = XML_ENCODING.matcher(new String(data, 0, Math.min(data.length, 200), "ISO-8859-1"));
        // The declared charset wins only for XML and only when this JVM supports it; otherwise the
        // response-charset text is kept.
        return xml && m.find() && Charset.isSupported(m.group(1)) ? new String(data, m.group(1)) : text;
    }
}
