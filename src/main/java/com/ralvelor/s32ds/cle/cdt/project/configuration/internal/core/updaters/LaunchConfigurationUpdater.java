/*
 * Applies add, replace, remove and clear operations to one attribute of the CDT launch
 * configuration linked to a project's build configuration. The public update methods validate
 * their arguments, find the launch configuration whose project name and build configuration id
 * attributes match, take a working copy and run one edit per value in order. The per-value
 * statuses are then combined into one. Each edit branches on the runtime type of the stored
 * attribute and records the source and target values in an update status. The working copy is
 * saved only when its contents differ from the stored configuration.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.LaunchConfigurationAttributeUpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.UpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.osgi.util.NLS;

/**
 * The launch configuration options updater class.
 */
public class LaunchConfigurationUpdater extends ProjectSettingsUpdaterBase {

	/**
	 * Validates the single value, then wraps it in a one-element list for the collection overload,
	 * so a valid call is validated twice.
	 */
	@Override
	public IStatus update(IConfiguration configuration, String key, String value, UpdateOperation operation) {
		IStatus status = validateArguments(configuration, key, value, operation);
		if (!status.isOK()) {
			return status;
		}
		return update(configuration, key, Collections.singletonList(value), operation);
	}

	@Override
	public IStatus update(IConfiguration configuration, String key, Collection<String> values,
			UpdateOperation operation) {
		IStatus status = validateArguments(configuration, key, values, operation);
		if (!status.isOK()) {
			return status;
		}

		// These two values are the keys that getLaunchConfiguration matches against the launch
		// configuration attributes.
		String projectName = configuration.getOwner().getProject().getName();
		String configurationId = configuration.getId();
		try {
			ILaunchConfiguration launchConfiguration = getLaunchConfiguration(projectName, configurationId);
			if (launchConfiguration == null) {
				return ProjectConfigurationCoreActivator.getInstance().createError(
						NLS.bind("The launch configuration with id ''{0}'' not found in the project ''{1}''.",
								configurationId, projectName));
			}
			// All values are applied to one working copy, so later values see earlier edits. For
			// example, ADD with ["-a", "-b"] on the String attribute "x" gives "x-a-b".
			ILaunchConfigurationWorkingCopy launchConfigurationWorkingCopy = launchConfiguration.getWorkingCopy();
			// Each value gets its own status. A CoreException inside one edit becomes an error
			// status for that value and does not stop the remaining values.
			status = ProjectConfigurationCoreActivator.getInstance().createStatus(
					values.stream()
							.map(v -> updateLaunchConfigurationAttributeValue(	key, v, launchConfigurationWorkingCopy,
									configuration.getName(), operation))
							.collect(Collectors.toList()));
			applyLaunchConfigurationChanges(launchConfiguration, launchConfigurationWorkingCopy);
		} catch (CoreException e) {
			// A failure in lookup, working-copy creation or saving is logged, and its status is
			// returned in place of the combined one.
			ProjectConfigurationCoreActivator.getInstance().logError(NLS
					.bind("Unable to update the option ''{0}'' for the launch configuration ''{1}'' in the project ''{2}''.",
							new Object[] { key, configurationId, projectName }), e);
			status = e.getStatus();
		}

		return status;
	}

	/**
	 * Runs one operation for one value and returns a status holding the attribute's values before
	 * and after. The status starts with the key, the build configuration name and an empty string.
	 */
	private static IStatus updateLaunchConfigurationAttributeValue(
			String key, final String value,	ILaunchConfigurationWorkingCopy launchConfigurationWorkingCopy,
			final String configurationName, UpdateOperation operation) {
		try {
			UpdateStatus updateStatus = new LaunchConfigurationAttributeUpdateStatus(key, configurationName, "");
			switch (operation) {
			case ADD:
				return addAttributeValue(key, value, launchConfigurationWorkingCopy, updateStatus);
			case REPLACE_EXISTING:
				return replaceAttributeValue(key, value, launchConfigurationWorkingCopy, updateStatus);
			case REMOVE:
				return removeAttributeValue(key, value, launchConfigurationWorkingCopy, updateStatus);
			case CLEAN_EXISTING:
				return cleanupAttributeValue(key, launchConfigurationWorkingCopy, updateStatus);
			// Reached only for an operation constant not handled above. IllegalStateException is
			// not a CoreException, so it leaves this method uncaught.
			default:
				throw new IllegalStateException();
			}
		} catch (CoreException e) {
			return ProjectConfigurationCoreActivator.getInstance().createError(NLS.bind(
					"Unable to perform the ''{0}'' for launch configuration option ''{1}'' with argument ''{2}''",
					new Object[] { operation.name(), key, value }), e);
		}
	}

	/**
	 * A missing attribute is created as a String, with an empty string recorded as its source
	 * value. Types other than String, List and Set are left unchanged, and their status gets no
	 * source or target values.
	 */
	private static UpdateStatus addAttributeValue(String key, final String value,
			ILaunchConfigurationWorkingCopy launchConfigurationWorkingCopy, UpdateStatus updateStatus)
					throws CoreException {
		Object attributeValue = launchConfigurationWorkingCopy.getAttributes().get(key);
		if (attributeValue == null) {
			updateStatus.setSourceValues(Collections.singletonList(""));
			launchConfigurationWorkingCopy.setAttribute(key, value);
			updateStatus.setTargetValues(Collections.singletonList(value));
		}
		else if (attributeValue instanceof String) {
			String stringValue = (String) attributeValue;
			updateStatus.setSourceValues(Collections.singletonList(stringValue));
			// This is plain concatenation with no separator: "-O0" plus " -g" gives "-O0 -g", so
			// the value must carry its own leading space.
			stringValue += value;
			launchConfigurationWorkingCopy.setAttribute(key, stringValue);
			updateStatus.setTargetValues(Collections.singletonList(stringValue));
		}
		else if (attributeValue instanceof List) {
			@SuppressWarnings("unchecked")
			List<String> values = (List<String>) attributeValue;
			updateStatus.setSourceValues(values);
			// The value is split on commas, trimmed, and empty tokens are dropped, so "a, ,b"
			// appends "a" and "b". A List does not check for existing entries and can gain
			// duplicates.
			values.addAll(Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty())
					.collect(Collectors.toList()));
			launchConfigurationWorkingCopy.setAttribute(key, values);
			updateStatus.setTargetValues(values);
		}
		else if (attributeValue instanceof Set) {
			@SuppressWarnings("unchecked")
			Set<String> values = (Set<String>) attributeValue;
			updateStatus.setSourceValues(values);
			values.addAll(Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty())
					.collect(Collectors.toSet()));
			launchConfigurationWorkingCopy.setAttribute(key, values);
			updateStatus.setTargetValues(values);
		}
		return updateStatus;
	}

	/**
	 * A missing attribute, or any type other than String, List or Set, is left unchanged.
	 */
	private static UpdateStatus removeAttributeValue(String key, final String value,
			ILaunchConfigurationWorkingCopy launchConfigurationWorkingCopy, UpdateStatus updateStatus)
					throws CoreException {
		Object attributeValue = launchConfigurationWorkingCopy.getAttributes().get(key);
		if (attributeValue instanceof String) {
			String stringValue = (String) attributeValue;
			updateStatus.setSourceValues(Collections.singletonList(stringValue));
			// Every substring occurrence is removed, not just whole words. Removing "-g" from "-g
			// -O2 -ggdb" gives " -O2 gdb".
			stringValue = stringValue.replace(value, "");
			launchConfigurationWorkingCopy.setAttribute(key, stringValue);
			updateStatus.setTargetValues(Collections.singletonList(stringValue));
		}
		else if (attributeValue instanceof List) {
			@SuppressWarnings("unchecked")
			List<String> values = (List<String>) attributeValue;
			updateStatus.setSourceValues(values);
			values.removeAll(Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty())
					.collect(Collectors.toList()));
			launchConfigurationWorkingCopy.setAttribute(key, values);
			updateStatus.setTargetValues(values);
		}
		else if (attributeValue instanceof Set) {
			@SuppressWarnings("unchecked")
			Set<String> values = (Set<String>) attributeValue;
			updateStatus.setSourceValues(values);
			values.removeAll(Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty())
					.collect(Collectors.toSet()));
			launchConfigurationWorkingCopy.setAttribute(key, values);
			updateStatus.setTargetValues(values);
		}
		return updateStatus;
	}

	/**
	 * Overwrites the attribute with the value converted to the stored type. A missing attribute is
	 * created as a String.
	 */
	private static UpdateStatus replaceAttributeValue(
			String key, final String value,	ILaunchConfigurationWorkingCopy launchConfigurationWorkingCopy,
			UpdateStatus updateStatus) throws CoreException {
		Object attributeValue = launchConfigurationWorkingCopy.getAttributes().get(key);
		if (attributeValue == null) {
			updateStatus.setSourceValues(Collections.singletonList(""));
			launchConfigurationWorkingCopy.setAttribute(key, value);
			updateStatus.setTargetValues(Collections.singletonList(value));
		}
		else if (attributeValue instanceof String) {
			updateStatus.setSourceValues(Collections.singletonList((String) attributeValue));
			launchConfigurationWorkingCopy.setAttribute(key, value);
			updateStatus.setTargetValues(Collections.singletonList(value));
		}
		else if (attributeValue instanceof Boolean) {
			updateStatus.setSourceValues(Collections.singletonList(String.valueOf(attributeValue)));
			// Boolean.parseBoolean yields true only for "true" in any letter case, and false for
			// any other text. The status records the text as given.
			launchConfigurationWorkingCopy.setAttribute(key, Boolean.parseBoolean(value));
			updateStatus.setTargetValues(Collections.singletonList(value));
		}
		else if (attributeValue instanceof Integer) {
			updateStatus.setSourceValues(Collections.singletonList(String.valueOf(attributeValue)));
			// The text must be a decimal integer such as "42", otherwise parseInt throws
			// NumberFormatException.
			launchConfigurationWorkingCopy.setAttribute(key, Integer.parseInt(value));
			updateStatus.setTargetValues(Collections.singletonList(value));
		}
		else if (attributeValue instanceof List) {
			@SuppressWarnings("unchecked")
			List<String> values = (List<String>) attributeValue;
			updateStatus.setSourceValues(values);
			// The stored collection is replaced by a new one built from the comma-separated
			// tokens, so "a, b" becomes ["a", "b"] whatever was there before.
			values = Arrays.stream(value.split(",")).map(String::trim).filter(v -> !v.isEmpty())
					.collect(Collectors.toList());
			launchConfigurationWorkingCopy.setAttribute(key, values);
			updateStatus.setTargetValues(values);
		}
		else if (attributeValue instanceof Set) {
			@SuppressWarnings("unchecked")
			Set<String> values = (Set<String>) attributeValue;
			updateStatus.setSourceValues(values);
			values = Arrays.stream(value.split(",")).map(String::trim).filter(v -> !v.isEmpty())
					.collect(Collectors.toSet());
			launchConfigurationWorkingCopy.setAttribute(key, values);
			updateStatus.setTargetValues(values);
		}
		return updateStatus;
	}

	/**
	 * Empties a String, List or Set attribute and keeps its type. A missing attribute, or any
	 * other type, is left as it is.
	 */
	private static UpdateStatus cleanupAttributeValue(String key,
			ILaunchConfigurationWorkingCopy launchConfigurationWorkingCopy, UpdateStatus updateStatus)
					throws CoreException {
		Object attributeValue = launchConfigurationWorkingCopy.getAttributes().get(key);
		if (attributeValue instanceof String) {
			updateStatus.setSourceValues(Collections.singletonList((String) attributeValue));
			launchConfigurationWorkingCopy.setAttribute(key, "");
			updateStatus.setTargetValues(Collections.singletonList(""));
		}
		else if (attributeValue instanceof List) {
			@SuppressWarnings("unchecked")
			List<String> values = (List<String>) attributeValue;
			updateStatus.setSourceValues(values);
			launchConfigurationWorkingCopy.setAttribute(key, Collections.emptyList());
			updateStatus.setTargetValues(Collections.emptyList());
		}
		else if (attributeValue instanceof Set) {
			@SuppressWarnings("unchecked")
			Set<String> values = (Set<String>) attributeValue;
			updateStatus.setSourceValues(values);
			launchConfigurationWorkingCopy.setAttribute(key, Collections.emptySet());
			updateStatus.setTargetValues(Collections.emptySet());
		}
		return updateStatus;
	}

	/**
	 * Scans every launch configuration and returns the first whose CDT project attribute equals
	 * the project name and whose build configuration id attribute equals the configuration id, or
	 * null if none match. A missing attribute reads as an empty string, so it never matches a
	 * non-empty name or id.
	 */
	private static ILaunchConfiguration getLaunchConfiguration(String projectName, String configurationId)
			throws CoreException {
		for (ILaunchConfiguration launchConfiguration : DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurations()) {
			if (launchConfiguration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "")
					.equals(projectName) && launchConfiguration
							.getAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", "")
							.equals(configurationId)) {
				return launchConfiguration;
			}
		}
		return null;
	}

	/**
	 * Saving only when the contents differ leaves the stored configuration untouched when no edit
	 * changed anything.
	 */
	private static void applyLaunchConfigurationChanges(ILaunchConfiguration launchConfiguration,
			ILaunchConfigurationWorkingCopy launchConfigurationWorkingCopy) throws CoreException {
		if (!launchConfiguration.contentsEqual(launchConfigurationWorkingCopy)) {
			launchConfigurationWorkingCopy.doSave();
		}
	}
}
