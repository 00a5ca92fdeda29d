package com.lorvoria.editlive.spelling;

/** The spelling engine could not be loaded. */
public class SpellerLoaderException extends Exception {
  public SpellerLoaderException(String message) {
    super(message);
  }
}
