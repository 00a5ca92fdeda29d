package com.lorvoria.editlive.plugins;

import accessibility.MessageBundle;

/** A plugin's numbered texts, answered in MessageBundle's form ("[1245]", "[1243: 1.1.1]"). */
public class Translator
{
    public String getString(int number)
    {
        return MessageBundle.get(number);
    }

    public String getString(int number, String argument)
    {
        return MessageBundle.get(number, argument);
    }
}
