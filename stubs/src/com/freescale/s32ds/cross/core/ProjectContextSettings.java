/* Stand-in for the IDE's cross-build core (stubs/): the project's hardware context, only the members that the plug-in calls. */
package com.freescale.s32ds.cross.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The hardware context is kept in the project's preferences, node com.ralvelor.s32ds.cle.runtime.component
 * (.settings/com.ralvelor.s32ds.cle.runtime.component.prefs).
 */
public class ProjectContextSettings {
	private static final String NODE = "com.ralvelor.s32ds.cle.runtime.component"; //$NON-NLS-1$
	private static final String KEY_PREFIX = NODE + ".registry.archetype."; //$NON-NLS-1$
	private static final String[] KEYS = { "family.id", "device.id", "core.id", "deviceCore.id", "toolchain.id", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"sdk.id", "language.id", "platform.id" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final IEclipsePreferences preferences;

	public ProjectContextSettings(IProject project) {
		preferences = new ProjectScope(project).getNode(NODE);
	}

	/** Returns null when the key is not set. */
	public String getAttributeByKey(String key) {
		return preferences.get(key, null);
	}

	public String getToolChain2Context() {
		return getAttributeByKey(KEY_PREFIX + "toolchain.id"); //$NON-NLS-1$
	}

	/** Stores and flushes the context; a null value removes its key. */
	public void storeProjectContext(String familyId, String deviceId, String coreId, String deviceCoreId,
			String toolChainId, String sdkId, String languageId, String platformId) {
		String[] values = { familyId, deviceId, coreId, deviceCoreId, toolChainId, sdkId, languageId, platformId };
		for (int i = 0; i < KEYS.length; i++) {
			if (values[i] == null) {
				preferences.remove(KEY_PREFIX + KEYS[i]);
			} else {
				preferences.put(KEY_PREFIX + KEYS[i], values[i]);
			}
		}
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			ILog.of(ProjectContextSettings.class).error("Cannot store the hardware context", e); //$NON-NLS-1$
		}
	}
}
