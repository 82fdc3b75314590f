/*
 * Recomputes a configuration's post-build command and its announce text from the current values,
 * the given ones and the operation, and writes back only the values that changed. The edits go to
 * the configuration looked up through ProjectConfigurationInfo, after which the build info is
 * saved and the project description is stored. A BuildStepUpdateStatus holding the old and new
 * pair is returned whether or not anything changed, and a CoreException becomes the status that
 * handleException logs and returns.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.BuildStepUpdateStatus;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Update post-build steps.
 *
 */
@SuppressWarnings("nls")
public class PostBuildStepsUpdater extends BuildStepsUpdater {

	@Override
	public IStatus update(IConfiguration configuration, String buildStepCommand, String buildStepDescription,
			UpdateOperation operation) {
		// Either of the two comparisons below can set this flag, so a single save covers a change
		// to the command, the description or both.
		boolean isBuildStepsUpdated = false;
		try {

			ProjectConfigurationInfo info = ProjectConfigurationInfo.create(configuration);

			String cfgBuildStepCommand = info.configuration.getPostbuildStep();
			String newBuildStepCommand = getBuildStepValue(cfgBuildStepCommand, buildStepCommand, operation);
			if (!cfgBuildStepCommand.equals(newBuildStepCommand)) {
				info.configuration.setPostbuildStep(newBuildStepCommand);
				isBuildStepsUpdated = true;
			}

			String cfgBuildStepDescription = info.configuration.getPostannouncebuildStep();
			String newBuildStepDescription = getBuildStepValue(cfgBuildStepDescription, buildStepDescription,
					operation);
			if (!cfgBuildStepDescription.equals(newBuildStepDescription)) {
				info.configuration.setPostannouncebuildStep(newBuildStepDescription);
				isBuildStepsUpdated = true;
			}

			// When neither value changed nothing is saved, but the status below is still built,
			// with old and new values equal.
			if (isBuildStepsUpdated) {
				updateConfiguration(info.configuration);
				CoreModel.getDefault().setProjectDescription(info.project, info.projectDescription);
			}

			BuildStepUpdateStatus buildStepUpdateStatus = new BuildStepUpdateStatus(configuration.getName(), "", false);
			buildStepUpdateStatus.setSourceValues(cfgBuildStepCommand, cfgBuildStepDescription);
			buildStepUpdateStatus.setTargetValues(newBuildStepCommand, newBuildStepDescription);
			return buildStepUpdateStatus;
		} catch (CoreException e) {
			return handleException("build step ", buildStepCommand, buildStepDescription, e);
		}
	}
}
