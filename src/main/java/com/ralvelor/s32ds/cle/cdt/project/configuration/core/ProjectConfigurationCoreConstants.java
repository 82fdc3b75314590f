package com.ralvelor.s32ds.cle.cdt.project.configuration.core;

public class ProjectConfigurationCoreConstants {
	/**
	 * Name of the project's configuration attribute which stores the
	 * incremental build target
	 */
	public static final String INCREMENTAL_BUILD_TARGET_ATTRIBUTE_NAME = "incrementalBuildTarget";
	
	/**
	 * Marker messages reported when the compiler binaries cannot be found in PATH
	 */
	public static final String MARKER_ATTRIBUTE_GPP_TO_FIND = "Program \"g++\" not found in PATH";
	/**
	 * Both messages must match the marker text exactly, so any change in wording stops the
	 * comparison from matching.
	 */
	public static final String MARKER_ATTRIBUTE_GCC_TO_FIND = "Program \"gcc\" not found in PATH";
	
	/**
	 * Private so the class only serves as a holder of constants and is never instantiated.
	 */
	private ProjectConfigurationCoreConstants () {
	    // nothing to initialize
	}
}
