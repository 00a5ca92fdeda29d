package com.lorvoria.editlive.util;

import accessibility.FieldMapper;

/** Conversions of stored setting texts. */
public final class Conversions
{
    private Conversions() { }

    /** "true" in any case gives true, any other text false. */
    public static final FieldMapper<String, Boolean> STRING_TO_BOOLEAN = new FieldMapper<String, Boolean>() {
        public Boolean apply(String text) {
            return Boolean.valueOf(text);
        }
    };
}
