package com.lorvoria.editlive.java2.editor;

import com.lorvoria.editlive.spelling.SpellChecker;
import com.lorvoria.editlive.spelling.SpellerLoader;
import com.lorvoria.editlive.spelling.SpellerLoaderException;

import accessibility.LazyValue;
import accessibility.Optional;
import accessibility.SpellerConfig;

final class EditorPane$39 implements LazyValue
{
    private SpellerLoader loader;

    EditorPane$39(SpellerLoader loader)
    {
        this.loader = loader;
    }

    /**
     * A loader failure is logged and turned into an empty optional, so the editor runs without
     * spelling instead of failing.
     */
    private Optional<SpellChecker> loadChecker()
    {
        try
        {
            // The checker always loads with the default speller configuration.
            return Optional.of(loader.load(SpellerConfig.defaults()));
        }
        catch (SpellerLoaderException e)
        {
            EditorPane.log.error("Failed to load spelling engine", e);
            return Optional.empty();
        }
    }

    @Override
    public final Object get()
    {
        return loadChecker();
    }
}
