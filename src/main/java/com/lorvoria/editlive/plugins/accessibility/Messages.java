package com.lorvoria.editlive.plugins.accessibility;

import com.lorvoria.editlive.plugins.Translator;

/** The accessibility plugin's numbered texts. */
public final class Messages
{
    private static final Translator TRANSLATOR = new Translator();

    private Messages() { }

    public static Translator I18N()
    {
        return TRANSLATOR;
    }
}
