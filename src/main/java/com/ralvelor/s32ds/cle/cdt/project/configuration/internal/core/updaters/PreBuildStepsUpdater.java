/*
 * Does the same work as the post-build updater, but for the pre-build command and its announce
 * text. Each new value comes from getBuildStepValue, only changed values are set, and a single
 * save of the build info and project description follows. Unlike the post-build path, it returns
 * Status.CANCEL_STATUS when neither value changed. Callers therefore get a BuildStepUpdateStatus,
 * built here with true as its third argument, only after an actual write.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.BuildStepUpdateStatus;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Update pre-build steps.
 *
 */
@SuppressWarnings("nls")
public class PreBuildStepsUpdater extends BuildStepsUpdater {

	@Override
	public IStatus update(IConfiguration configuration, String buildStepCommand, String buildStepDescription,
			UpdateOperation operation) {
		boolean isBuildStepsUpdated = false;
		try {

			// The configuration edited is the one resolved from the loaded project description, so
			// the setProjectDescription call below stores these edits.
			ProjectConfigurationInfo info = ProjectConfigurationInfo.create(configuration);

			String cfgBuildStepCommand = info.configuration.getPrebuildStep();
			String newBuildStepCommand = getBuildStepValue(cfgBuildStepCommand, buildStepCommand, operation);
			if (!cfgBuildStepCommand.equals(newBuildStepCommand)) {
				info.configuration.setPrebuildStep(newBuildStepCommand);
				isBuildStepsUpdated = true;
			}

			String cfgBuildStepDescription = info.configuration.getPreannouncebuildStep();
			String newBuildStepDescription = getBuildStepValue(cfgBuildStepDescription, buildStepDescription,
					operation);
			if (!cfgBuildStepDescription.equals(newBuildStepDescription)) {
				info.configuration.setPreannouncebuildStep(newBuildStepDescription);
				isBuildStepsUpdated = true;
			}

			if (isBuildStepsUpdated) {
				updateConfiguration(info.configuration);
				CoreModel.getDefault().setProjectDescription(info.project, info.projectDescription);
			} else {
				// Returning here skips both the save and the status object.
				return Status.CANCEL_STATUS;
			}

			BuildStepUpdateStatus buildStepUpdateStatus = new BuildStepUpdateStatus(configuration.getName(), "", true);
			buildStepUpdateStatus.setSourceValues(cfgBuildStepCommand, cfgBuildStepDescription);
			buildStepUpdateStatus.setTargetValues(newBuildStepCommand, newBuildStepDescription);
			return buildStepUpdateStatus;
		} catch (CoreException e) {
			return handleException("build step ", buildStepCommand, buildStepDescription, e);
		}
	}
}
