package accessibility;

import java.security.CodeSource;
import java.security.PermissionCollection;

/** Decides the permissions of classes loaded from a downloaded jar. */
public interface PermissionPolicy {
	boolean isEnabled();

	/** The permissions for code from the source, or null to use the loader's default. */
	PermissionCollection permissionsFor(ClassLoader parent, CodeSource source);
}
