/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

/** Listens to changes of build settings; the plug-in only extends it. */
public interface ISettingsChangeListener {
}
