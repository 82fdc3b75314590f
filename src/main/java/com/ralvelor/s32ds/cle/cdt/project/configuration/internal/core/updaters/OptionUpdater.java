/*
 * Sets CDT managed-build option values on a build configuration's tool chain and tools. Each
 * public update form ends in the batch method. That method turns workspace auto-building off,
 * applies each update item, saves the build info if anything changed, restores auto-building and
 * then stores the project description. For each item, every matching option is read into an
 * ordered set, edited by the operation and written back in the form its value type needs. One
 * status per option is added to a shared MultiStatus, and a build error on one option is logged
 * without stopping the others.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.SettingsUpdateData;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.OptionUpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.Messages;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;

/**
 * The build options updater class.
 */
public class OptionUpdater extends ProjectSettingsUpdaterBase {
	/**
	 * Validates the value, then wraps it in a one-element list for the collection overload.
	 */
	@Override
	public IStatus update(IConfiguration configuration, String optionId, String optionValue, UpdateOperation operation) {
		IStatus status = validateArguments(configuration, optionId, optionValue, operation);
		if (!status.isOK()) {
			return status;
		}
		return update(configuration, optionId, Collections.singletonList(optionValue), operation);
	}

	/**
	 * Packs the id, values and operation into one SettingsUpdateData so that the batch method does
	 * the work.
	 */
	@Override
	public IStatus update(IConfiguration configuration, String optionId, Collection<String> optionValues,
			UpdateOperation operation) {
		IStatus status = validateArguments(configuration, optionId, optionValues, operation);
		if (!status.isOK()) {
			return status;
		}
		return update(configuration,
				Collections.singletonList(new SettingsUpdateData(optionId, optionValues, operation)));
	}

	@Override
	public IStatus update(IConfiguration configuration, Collection<SettingsUpdateData> optionsUpdateData) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription workspaceDesc = workspace.getDescription();
		// The current auto-build flag is kept so the finally block can restore it.
		boolean autoBuilding = workspaceDesc.isAutoBuilding();

		try {
			// This is created before auto-building is switched off, so if it throws, the workspace
			// setting has not been touched.
			ProjectConfigurationInfo info = ProjectConfigurationInfo.create(configuration);
			workspaceDesc.setAutoBuilding(false);
			workspace.setDescription(workspaceDesc);
			MultiStatus result = ProjectConfigurationCoreActivator.getInstance().createMultiStatus();
			try {
				boolean changed = false;
				for (SettingsUpdateData optionUpdateData : optionsUpdateData) {
					String optionId = optionUpdateData.getName();
					// A fresh ArrayList per item, so the values held by the update data are not
					// edited.
					List<String> optionValues = new ArrayList<>(optionUpdateData.getValues());
					UpdateOperation operation = optionUpdateData.getOperation();
					// With |=, changed stays true once any item reports a change, and every item
					// is still processed.
					changed |= setOptionValues(info.configuration, optionId, optionValues, operation, result);
				}
				if (changed) {
					ManagedBuildManager.saveBuildInfo(info.project, true);
				}
			} finally {
				// Restores the earlier auto-build flag even when an option write or the build info
				// save throws.
				workspaceDesc.setAutoBuilding(autoBuilding);
				workspace.setDescription(workspaceDesc);
			}

			// This runs for every batch that reaches it, whether or not any option changed.
			CoreModel.getDefault().setProjectDescription(info.project, info.projectDescription);
			return result;
		} catch (CoreException e) {
			return handleException("option", optionsUpdateData, e);
		}
	}

	/**
	 * Returns false without changing anything when the project has no managed build info or no
	 * managed project. Otherwise it updates the tool chain's options, then each tool's options,
	 * and reports whether any option was written.
	 */
	private boolean setOptionValues(
			IConfiguration configuration, String optionId, List<String> optionValues,
			UpdateOperation operation, MultiStatus result) {
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(configuration.getOwner());
		if (buildInfo == null) {
			return false;
		}
		if (buildInfo.getManagedProject() == null) {
			return false;
		}

		boolean modified = false;
		// Update option value only if it belongs to the specified configuration
		IToolChain toolChain = configuration.getToolChain();
		modified |= setOptionValues(optionId, optionValues, configuration, toolChain.getOptions(), toolChain,
				operation, result);
		for (ITool tool : configuration.getTools()) {
			modified |= setOptionValues(optionId, optionValues, configuration, tool.getOptions(), tool, operation,
					result);
		}
		return modified;
	}

	private boolean setOptionValues(
			String optionId, List<String> optionValues, IConfiguration config,
			IOption[] options, IHoldsOptions optionHolder, UpdateOperation operation,
			MultiStatus result) {
		boolean modified = false;
		// The optionId is used as a case-insensitive regular expression that must match the whole
		// base id. A pattern ending in ".*" can therefore select several options, and a dot in a
		// plain id matches any character.
		List<IOption> filteredOptions = Arrays.stream(options)
				.filter(
						option -> option.getBaseId().matches("(?i:" + optionId + ")"))
				.collect(Collectors.toList());
		for (IOption option : filteredOptions) {
			// Each option needs its own copy because addOptionValues removes skipped values from
			// the list it is given. Without the copy, a second matching option would not receive
			// them.
			List<String> optionValuesCopy = new ArrayList<>(optionValues);
			try {
				int valueType = option.getValueType();
				Set<String> currentOptionValues = getOptionValues(option);
				// Options whose value type getOptionValues does not handle return null and are
				// skipped without a status.
				if (currentOptionValues != null) {
					OptionUpdateStatus updateStatus = new OptionUpdateStatus(option.getBaseId(), config.getName(), "");
					updateStatus.setSourceValues(currentOptionValues);
					switch (operation) {
					case ADD:
						updateStatus.setSkippedValues(addOptionValues(currentOptionValues, optionValuesCopy, valueType));
						break;
					case REPLACE_EXISTING:
						// Replace still writes all the given values. The skipped set only reports
						// which of them were already present.
						updateStatus.setSkippedValues(replaceOptionValues(currentOptionValues, optionValuesCopy));
						break;
					case REMOVE:
						removeOptionValues(currentOptionValues, optionValuesCopy);
						break;
					case CLEAN_EXISTING:
						currentOptionValues.clear();
						break;
					default:
						break;
					}
					String[] values = currentOptionValues.toArray(new String[0]);
			
					switch (valueType) {
					case IOption.BOOLEAN:
						// Single-valued types take the first element. An empty set writes false or
						// an empty string, which is how CLEAN_EXISTING clears them.
						ManagedBuildManager.setOption(config, optionHolder, option,
								values.length > 0 && Boolean.parseBoolean(values[0]));
						break;
					case IOption.ENUMERATED:
					case IOption.STRING:
						ManagedBuildManager.setOption(config, optionHolder, option, values.length > 0 ? values[0] : "");
						break;
					default:
						ManagedBuildManager.setOption(config, optionHolder, option, values);
						break;
					}
					
					updateStatus.setTargetValues(Arrays.asList(values));
					result.add(updateStatus);
					// This counts as a change whenever a supported option was written, even if its
					// value ended up the same.
					modified = true;
				}
			} catch (BuildException be) {
				// The failure is only logged, with the requested id and values, and is not added
				// to result. The loop then moves on to the next option.
				IStatus errorStatus = ProjectConfigurationCoreActivator.getInstance()
						.createError(
						NLS.bind(Messages.OptionUpdater_error_update_option_value, optionId, optionValues),
						be);
				ProjectConfigurationCoreActivator.getInstance().log(errorStatus);
			}
		}

		return modified;
	}
	
	/**
	 * Drops the requested values that are already present and returns them. For current {a, b} and
	 * request [b, c], the skipped set is {b}: a list type ends as {a, b, c} and a single-valued
	 * type as {c}. If every value is skipped, the current values stay unchanged.
	 */
	protected Set<String> addOptionValues(Set<String> currentOptionValues, List<String> optionValues, int valueType) {
		Set<String> skippedValues = getSkippedValues(currentOptionValues, optionValues);
		if (!skippedValues.isEmpty()) {
			optionValues.removeAll(skippedValues);
		}
		if (!optionValues.isEmpty()) {
			switch (valueType) {
			case IOption.BOOLEAN:
			case IOption.ENUMERATED:
			case IOption.STRING:
				// Multiple values are not supported - use the first one:
				currentOptionValues.clear();
				currentOptionValues.add(optionValues.get(0));
				break;
			default:
				currentOptionValues.addAll(optionValues);
				break;
			}
		}
		return skippedValues;
	}

	protected void removeOptionValues(Set<String> currentOptionValues, List<String> optionValues) {
		currentOptionValues.removeAll(optionValues);
	}

	/**
	 * For current {a, b} and request [b, c], this reports {b} as skipped and ends as {b, c}.
	 */
	protected Set<String> replaceOptionValues(Set<String> currentOptionValues, List<String> optionValues) {
		Set<String> skippedValues = getSkippedValues(currentOptionValues, optionValues);
		currentOptionValues.clear();
		currentOptionValues.addAll(optionValues);
		return skippedValues;
	}

	private static Set<String> getSkippedValues(Set<String> currentOptionValues, List<String> optionValues) {
		return optionValues.stream().filter(currentOptionValues::contains).collect(Collectors.toSet());
	}
	
	/**
	 * Reads the current value into an insertion-ordered set, which drops duplicates: a string list
	 * ["-a", "-a"] becomes {"-a"}. Boolean, enumerated and string values become a one-element set.
	 * Unlisted types return null.
	 */
	private static Set<String> getOptionValues(IOption option) throws BuildException {
		String[] list = null;
		switch (option.getValueType()) {
		case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
			list = option.getBasicStringListValue();
			break;
		case IOption.BOOLEAN:
			return new LinkedHashSet<>(Arrays.asList(String.valueOf(option.getBooleanValue())));
		case IOption.ENUMERATED:
		case IOption.STRING:
			return new LinkedHashSet<>(Arrays.asList(option.getStringValue()));
		case IOption.STRING_LIST:
			list = option.getStringListValue();
			break;
		case IOption.INCLUDE_PATH:
			list = option.getIncludePaths();
			break;
		case IOption.PREPROCESSOR_SYMBOLS:
			list = option.getDefinedSymbols();
			break;
		case IOption.LIBRARIES:
			list = option.getLibraries();
			break;
		case IOption.INCLUDE_FILES:
			list = option.getBasicStringListValue();
			break;
		case IOption.LIBRARY_PATHS:
			list = option.getLibraryPaths();
			break;
		default:
			break;
		}
		return list != null ? new LinkedHashSet<>(Arrays.asList(list)) : null;
	}
}
