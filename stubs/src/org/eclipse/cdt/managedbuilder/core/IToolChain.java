/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain extends IHoldsOptions {
	IBuilder getBuilder();

	IConfiguration getParent();
}
