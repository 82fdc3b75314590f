/*
 * Eclipse NLS message bundle: each public static String field is filled from the properties entry
 * whose key matches its name.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	public static String cannot_find_configuration_description_for_0;
	public static String BuildStepsUpdater_error_config_build_step_value_is_null;
	public static String BuildStepsUpdater_error_passed_build_step_value_is_null;
	public static String OptionUpdater_error_update_option_value;
	public static String OptionsValidator_error_incorrect_tool_option_value;
	public static String OptionsValidator_error_incorrect_toolchain_option_value;
	public static String OptionsValidator_error_validate_option_value;
	public static String ToolchainNameInProjectResourceChecker_project_marker_updating_job;
	private static final String BASE_NAME = "com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.messages"; //$NON-NLS-1$

	static {
		// Runs once at class load, before any field can be read; a field with no matching key is
		// left with a placeholder message by NLS.
		NLS.initializeMessages(BASE_NAME, Messages.class);
	}

	/**
	 * Private constructor, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
