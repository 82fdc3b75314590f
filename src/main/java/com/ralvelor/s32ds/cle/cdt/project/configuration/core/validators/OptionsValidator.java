package com.ralvelor.s32ds.cle.cdt.project.configuration.core.validators;

import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.Messages;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class OptionsValidator {

	public IStatus validateOption(IConfiguration configuration, String optionId, String expectedOptionValue) {
		return validateOption(configuration, optionId, expectedOptionValue, true);
	}

	/**
	 * Checks if a tool or tool-chain option identified by optionId has a valid expectedOptionValue
	 * 
	 * @param configuration
	 *            configuration reference
	 * @param optionId
	 *            option identifier
	 * @param expectedOptionValue
	 *            comma separated option values to check
	 * @param isCheckEquality
	 *            if true, the stored option values must contain all checked values; if false, the
	 *            stored option values must not contain all checked values
	 * @return {@link Status#OK_STATUS} if option value matches,
	 *         {@link Status#CANCEL_STATUS} if either configuration, optionId or expectedOptionValue is
	 *         null or {@link IStatus#ERROR error status} otherwise
	 */
	public IStatus validateOption(IConfiguration configuration, String optionId, String expectedOptionValue,
			boolean isCheckEquality) {
		// A null configuration, id or expected value cancels instead of failing.
		if (!validateArguments(configuration, optionId, expectedOptionValue)) {
			return Status.CANCEL_STATUS;
		}

		try {
			IToolChain toolChain = configuration.getToolChain();
			// Only the first tool-chain option whose base id matches is checked.
			Optional<IOption> toolChainOption = Arrays.stream(toolChain.getOptions())
					.filter(option -> option.getBaseId().equals(optionId))
					.findFirst();

			if (toolChainOption.isPresent()) {
				IOption isolatedOption = toolChainOption.get();
				List<String> stringValues = getOptionValues(isolatedOption);

				// The first failing option, tool chain before tools, ends the check; later tools
				// are not examined.
				if (isValueInvalid(stringValues, expectedOptionValue, isCheckEquality)) {
					return ProjectConfigurationCoreActivator.getInstance().createError(
							NLS.bind(Messages.OptionsValidator_error_incorrect_toolchain_option_value, new Object[] {
									toolChain.getId(), optionId, isolatedOption.getValue() }));
				}
			}

			for (ITool tool : configuration.getTools()) {
				// Tools are matched by superclass id, while the tool chain is matched by base id.
				IOption toolOption = tool.getOptionBySuperClassId(optionId);

				if (toolOption != null) {
					List<String> stringValues = getOptionValues(toolOption);

					if (isValueInvalid(stringValues, expectedOptionValue, isCheckEquality)) {
						return ProjectConfigurationCoreActivator.getInstance().createError(NLS.bind(
								Messages.OptionsValidator_error_incorrect_tool_option_value,
								new Object[] { tool.getId(), optionId, toolOption.getValue() }));
					}
				}
			}
		} catch (BuildException be) {
			return ProjectConfigurationCoreActivator.getInstance().createError(
					NLS.bind(Messages.OptionsValidator_error_validate_option_value, optionId), be);
		}

		return Status.OK_STATUS;
	}

	/**
	 * Each entry is checked with equality required; every result is added, so all failures are
	 * reported together.
	 */
	public IStatus validateOptions(IConfiguration configuration, Map<String, String> expectedOptionsValues) {
		MultiStatus result = ProjectConfigurationCoreActivator.getInstance().createMultiStatus();
		expectedOptionsValues.entrySet().forEach( //
				e -> result.add(validateOption(configuration, e.getKey(), e.getValue())));
		return result;
	}

	/**
	 * Returns null for a value type not listed, which isValueInvalid treats as invalid.
	 */
	private static List<String> getOptionValues(IOption option) throws BuildException {
		String[] list = null;

		switch (option.getValueType()) {
			// this property represents the option as a selectable item. Property type is boolean
			case IOption.BOOLEAN:
				list = new String[] { String.valueOf(option.getBooleanValue()) };
				break;
			// this property represents the option as an enumerated item. Property type is a String
			case IOption.ENUMERATED:

			// this property contains a string.
			case IOption.STRING:
				list = new String[] { option.getStringValue() };
				break;
			// this property contains a list of strings.
			case IOption.STRING_LIST:
				list = option.getStringListValue();
				break;

			// this property contains a list of include paths.
			case IOption.INCLUDE_PATH:
				list = option.getIncludePaths();
				break;

			// this property contains a list of preprocessor symbols
			case IOption.PREPROCESSOR_SYMBOLS:
				list = option.getDefinedSymbols();
				break;

			// this property contains a list of libraries names
			case IOption.LIBRARIES:
				list = option.getLibraries();
				break;
			// this property contains a list of library paths
			case IOption.LIBRARY_PATHS:
				list = option.getLibraryPaths();
				break;
			// these types are read as a basic string list
			case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
			case IOption.INCLUDE_FILES:
				list = option.getBasicStringListValue();
				break;

			default:
				break;
		}

		// Copies into a modifiable list.
		return list != null ? new ArrayList<>(Arrays.asList(list)) : null;
	}

	private static boolean validateArguments(IConfiguration configuration, String optionId, Object optionValue) {
		if (configuration == null || optionId == null || optionValue == null) {
			return false;
		} else {
			return true;
		}
	}

	private static boolean isValueInvalid(List<String> optionValues, String checkedOptionValue,
			boolean isCheckEquality) {
		if (optionValues == null) {
			return true;
		}

		List<String> checkedOptionValues = null;
		// An empty expected value becomes an empty list: with equality it always passes, and
		// without equality it always fails, since every list contains the empty list.
		if (checkedOptionValue == null || checkedOptionValue.isEmpty()) {
			checkedOptionValues = new ArrayList<>();
		} else {
			// "a, b" is split and trimmed to [a, b]; comparison is exact and case sensitive.
			checkedOptionValues = Arrays.stream(checkedOptionValue.split(",")) //$NON-NLS-1$
					.map(String::trim).collect(Collectors.toList());
		}

		if (isCheckEquality) {
			return !optionValues.containsAll(checkedOptionValues);
		} else {
			return optionValues.containsAll(checkedOptionValues);
		}
	}
}
