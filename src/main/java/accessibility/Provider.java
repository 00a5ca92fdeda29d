package accessibility;

/** A source of credentials for a host and realm. */
public interface Provider {
}
