/*
 * Sets one builder attribute, the incremental build target, on a managed-build configuration and
 * reports its old and new values. update first validates the arguments through the base class,
 * plus a check that the attribute name equals the incremental target constant. It then reads the
 * builder's current value and returns CANCEL_STATUS when that value already equals the requested
 * one. Otherwise it writes the new value, saves the build info and stores the project description.
 * The returned BuilderAttributeUpdateStatus carries the source and target values; a CoreException
 * is converted to a status by handleException.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.ProjectConfigurationCoreConstants;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.BuilderAttributeUpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.UpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * The project builder attributes updater.
 *
 */
@SuppressWarnings("restriction")
public class BuilderAttributesUpdater extends ProjectSettingsUpdaterBase
{
	@Override
	public IStatus update(IConfiguration configuration, String attributeName, String value, UpdateOperation operation)
	{
		IStatus status = validateArguments(configuration, attributeName, value, operation);
		if (!status.isOK())
			return status;

		try 
		{

			ProjectConfigurationInfo configurationInfo = ProjectConfigurationInfo.create(configuration);
			IBuilder builder = configurationInfo.configuration.getBuilder();

			// An unset attribute reads as the empty string, so requesting "" for a builder without
			// the attribute returns CANCEL_STATUS and changes nothing.
			String sourceValue = builder.getBuildAttribute("org.eclipse.cdt.make.core.build.target.inc", "");
			if (value.equals(sourceValue))
				return Status.CANCEL_STATUS;

			// The status is filled in before the write, so it records the value as it was before
			// the update.
			UpdateStatus updateStatus = new BuilderAttributeUpdateStatus(attributeName, configurationInfo.configuration.getName(), "");
			updateStatus.setSourceValue(sourceValue);
			updateStatus.setTargetValue(value);

			builder.setBuildAttribute("org.eclipse.cdt.make.core.build.target.inc", value);

			ManagedBuildManager.saveBuildInfo(configurationInfo.project, true);
			// If setProjectDescription throws, handleException reports the error even though the
			// attribute was already set and the build info already saved.
			CoreModel.getDefault().setProjectDescription(configurationInfo.project, configurationInfo.projectDescription);

			return updateStatus;
		} 
		catch (CoreException ex)
		{
			return handleException("bulder attribute", attributeName, value, ex);
		}
	}

	@Override
	protected IStatus validateArguments(IConfiguration configuration, String attributeName, Object value, UpdateOperation operation)
	{
		IStatus status = super.validateArguments(configuration, attributeName, value, operation);
		if (!status.isOK())
			return status;

		// Any other attribute name is rejected with an error status, so update never touches the
		// builder for it.
		if (!ProjectConfigurationCoreConstants.INCREMENTAL_BUILD_TARGET_ATTRIBUTE_NAME.equals(attributeName))
			return ProjectConfigurationCoreActivator.getInstance().createError(NLS.bind("{0} attribute expected", ProjectConfigurationCoreConstants.INCREMENTAL_BUILD_TARGET_ATTRIBUTE_NAME), new IllegalStateException());

		return Status.OK_STATUS;
	}
}
