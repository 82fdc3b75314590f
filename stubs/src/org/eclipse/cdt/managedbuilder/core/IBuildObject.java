/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.core;

public interface IBuildObject {
	String getId();

	/** The id of the definition this object extends (its superClass), or its own id when it extends none. */
	String getBaseId();
}
