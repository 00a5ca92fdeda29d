package com.lorvoria.editlive;

import accessibility.Binding;
import accessibility.FieldMapper;
import accessibility.MessageBundle;
import accessibility.Optional;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.w3c.dom.Document;

/** The editor's configuration as the host gives it: XML text, a URL, a file or a DOM document. */
public final class EditorConfig {
    /** The configuration's URL, when it was given as one. */
    public static final FieldMapper<EditorConfig, Optional<URL>> TEXT = key(URL.class);
    /**
     * Each key is present only when the source has that type, so at most one of the four is
     * non-empty.
     */
    public static final FieldMapper<EditorConfig, Optional<File>> FILE = key(File.class);
    /** The configuration's XML text, when it was given as text. */
    public static final FieldMapper<EditorConfig, Optional<String>> CONTENT = key(String.class);
    public static final FieldMapper<EditorConfig, Optional<Document>> DOCUMENT = key(Document.class);

    private final Object source;

    private EditorConfig(final Object source) {
        this.source = source;
    }

    public static Optional<EditorConfig> fromString(final String xml) {
        return of(xml);
    }

    public static Optional<EditorConfig> fromUrl(final URL url) {
        return of(url);
    }

    public static Optional<EditorConfig> fromFile(final File file) {
        return of(file);
    }

    public static Optional<EditorConfig> fromDocument(final Document document) {
        return of(document);
    }

    private static Optional<EditorConfig> of(final Object source) {
        // A null source gives an empty Optional, so every from method returns empty for null.
        return source == null ? Optional.<EditorConfig>empty() : Optional.of(new EditorConfig(source));
    }

    private static <T> FieldMapper<EditorConfig, Optional<T>> key(final Class<T> type) {
        return new FieldMapper<EditorConfig, Optional<T>>() {
            @Override
            public Optional<T> apply(final EditorConfig config) {
                // Empty when the source is another form; isInstance also keeps the cast from
                // failing.
                return type.isInstance(config.source) ? Optional.of(type.cast(config.source)) : Optional.<T>empty();
            }
        };
    }

    /** Hands the configuration to the handler for its form; a file is read as text, and one that cannot be read goes to onError as a message. */
    public void load(final Binding<String> onText, final Binding<Document> onDocument, final Binding<URL> onUrl, final Binding<String> onError) {
        // The factories admit only these four types, so the last branch always holds a File.
        if (source instanceof String) {
            onText.accept((String) source);
        } else if (source instanceof Document) {
            onDocument.accept((Document) source);
        } else if (source instanceof URL) {
            onUrl.accept((URL) source);
        } else {
            final File file = (File) source;
            try {
                // Read as UTF-8 whatever the file itself declares.
                onText.accept(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (final IOException e) {
                // Only the file name reaches onError; the exception itself is dropped.
                onError.accept(MessageBundle.get(312, "3", file.getName()));
            }
        }
    }
}
