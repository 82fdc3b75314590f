package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.Messages;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

/**
 * The base class for a specific builder's build step updater.
 *
 */
public abstract class BuildStepsUpdater extends ProjectSettingsUpdaterBase
{
	private static final String BUILD_STEP_VALUES_DELIMITER = " && ";

	@Override
	protected void updateConfiguration(IConfiguration configuration)
	{
		IProject project = (IProject)configuration.getOwner();
		ManagedBuildManager.saveBuildInfo(project, true);
	}

	protected String getBuildStepValue(String currentBuildStepValue, String buildStepValue, UpdateOperation operation)
	{
		Objects.requireNonNull(currentBuildStepValue, Messages.BuildStepsUpdater_error_config_build_step_value_is_null);
		Objects.requireNonNull(buildStepValue, Messages.BuildStepsUpdater_error_passed_build_step_value_is_null);
		
        // The split uses "&&" and trims each piece, so "a && b&&c" yields a, b and c. Empty pieces
        // are dropped and duplicates collapse into one, and the steps keep their order.
        Set<String> steps=Arrays.stream(currentBuildStepValue.split(BUILD_STEP_VALUES_DELIMITER.trim())).map(String::trim).filter(s -> !s.isEmpty())
        	.collect(Collectors.toCollection(LinkedHashSet::new));
        // Any other operation value leaves the parsed steps unchanged.
        switch (operation)
        {
        case ADD:
        	steps.add(buildStepValue);
        	break;
        case REPLACE_EXISTING:
        	steps.clear();
        	steps.add(buildStepValue);
        	break;
        case REMOVE:
        	steps.remove(buildStepValue);
        	break;
        case CLEAN_EXISTING:
        	steps.clear();
        	break;
        }
        
        // An added step comes last; removing the last step or cleaning gives an empty string.
        return String.join(BUILD_STEP_VALUES_DELIMITER, steps);
	}
}
