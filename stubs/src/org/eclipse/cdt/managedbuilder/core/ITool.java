/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.core;

public interface ITool extends IHoldsOptions {
	IOption getOptionBySuperClassId(String id);

	IBuildObject getParent();
}
