/*
 * Static access point that shares one OptionsValidator instance and tests whether a project has a
 * .settings member.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.core.validators;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ProjectSettingsValidators {

	private static final String SETTINGS_PATH_IN_PROJECT = "/.settings"; //$NON-NLS-1$
	private static final OptionsValidator optionValidator = new OptionsValidator();

	public static OptionsValidator getOptionValidator() {
		return optionValidator;
	}

	public static boolean hasSettings(IProject project) {
		// findMember returns null when nothing exists at that path, so a file or a folder both
		// count.
		IResource file = project.findMember(SETTINGS_PATH_IN_PROJECT);
		if (file != null) {
			return true;
		}
		return false;
	}

}
