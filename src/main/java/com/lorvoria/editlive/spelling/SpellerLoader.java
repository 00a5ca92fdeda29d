package com.lorvoria.editlive.spelling;

import accessibility.SpellerConfig;

import java.util.Iterator;
import java.util.ServiceLoader;

/** Loads the spelling engine. */
public abstract class SpellerLoader {
  /** Loads the first SpellChecker engine installed as a service on the class path. */
  public static final SpellerLoader DEFAULT = new SpellerLoader() {
    @Override
    public SpellChecker load(SpellerConfig config) throws SpellerLoaderException {
      Iterator<SpellChecker> engines = ServiceLoader.load(SpellChecker.class).iterator();
      if (!engines.hasNext()) {
        throw new SpellerLoaderException("No spelling engine for " + config.getLanguage());
      }
      return engines.next();
    }
  };

  public abstract SpellChecker load(SpellerConfig config) throws SpellerLoaderException;
}
