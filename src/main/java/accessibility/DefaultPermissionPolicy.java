package accessibility;

import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.ProtectionDomain;

/** Downloaded plugin code gets the permissions of the editor's own code, when the editor's domain has a fixed set. */
public final class DefaultPermissionPolicy implements PermissionPolicy {
	/**
	 * Taken once, when the policy is made.
	 */
	private final ProtectionDomain editorDomain = DefaultPermissionPolicy.class.getProtectionDomain();

	@Override
	public boolean isEnabled() {
		// Null when the domain has no fixed permission set, and the policy is then off.
		return editorDomain.getPermissions() != null;
	}

	@Override
	public PermissionCollection permissionsFor(final ClassLoader parent, final CodeSource source) {
		// The loader and source play no part: every plugin gets the editor's own set.
		return editorDomain.getPermissions();
	}
}
