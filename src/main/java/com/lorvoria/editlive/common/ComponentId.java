package com.lorvoria.editlive.common;

import java.util.UUID;

/** Identifies this installation of the editor. */
final class ComponentId {
    /** A new random identifier. */
    String generate() {
        // Each call gives a new random value, so keep it if it has to stay the same.
        return UUID.randomUUID().toString();
    }
}
