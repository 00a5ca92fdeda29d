package com.lorvoria.editlive.spelling;

/** A loaded spelling engine. */
public interface SpellChecker {
  boolean isCorrect(String word);
}
