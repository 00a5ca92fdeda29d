package com.lorvoria.registry;

/** A store of named string settings; getProperty gives null for an absent name. */
public interface Registry
{
    void addProperty(String name, String value);

    String getProperty(String name);

    boolean contains(String name);
}
