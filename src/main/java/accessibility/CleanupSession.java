package accessibility;

/** Cleanup state a content converter keeps across pastes; its callers use no members. */
public final class CleanupSession {}
