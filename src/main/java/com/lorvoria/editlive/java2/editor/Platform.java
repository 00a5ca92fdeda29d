/*
 * Pairs an operating system with the ModeSettings role. CURRENT comes from the os.name property,
 * read as empty when unset, and MAC is fixed to the Mac system.
 */
package com.lorvoria.editlive.java2.editor;

import accessibility.ModeSettings;
import accessibility.OperatingSystem;

/** An operating system platform the editor runs on. */
public final class Platform implements ModeSettings {
    public static final Platform CURRENT = new Platform(OperatingSystem.of(System.getProperty("os.name", "")));
    public static final Platform MAC = new Platform(OperatingSystem.MAC);

    public final OperatingSystem os;

    private Platform(final OperatingSystem os) {
        this.os = os;
    }
}
