/*
 * Flags projects whose default build configuration uses one of two recognised toolchain families
 * but lacks the incremental or the clean build target. It creates a build-settings marker when one
 * is needed and deletes it once both targets are set. Non-project resources, projects without
 * managed build info, and other toolchains return OK without touching markers.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.checkers;

import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;
import com.ralvelor.s32ds.ext.ide.validation.core.BuildSettingsProjectMarker;

import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class BuildSettingsProjectResourceChecker implements IResourceChecker {

	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor) {
		if (!(resource instanceof IProject)) {
			return Status.OK_STATUS;
		}

		IProject project = (IProject) resource;
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

		if (buildInfo == null) {
			return Status.OK_STATUS;
		}

		IToolChain toolchain = buildInfo.getDefaultConfiguration().getToolChain();
		if (toolchain == null) {
			return Status.OK_STATUS;
		}

		String toolchainID = toolchain.getId();
		// Substring match on the toolchain id, so derived toolchain ids qualify too; a null id is
		// treated as unrecognised.
		if (toolchainID == null ||
			(!toolchainID.contains("com.freescale.s32ds.cross") && //$NON-NLS-1$
				!toolchainID.contains("com.ralvelor.s32ds.cle.arm.mbs"))) { //$NON-NLS-1$
			return Status.OK_STATUS;
		}

		IConfiguration defConfig = buildInfo.getDefaultConfiguration();
		IBuilder builder = defConfig.getToolChain().getBuilder();

		// The default of "" makes an absent attribute look the same as an empty one, so the
		// isEmpty checks cover both.
		String incMakefileName = builder.getBuildAttribute("org.eclipse.cdt.make.core.build.target.inc", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String cleanMakefileName = builder.getBuildAttribute("org.eclipse.cdt.make.core.build.target.clean", ""); //$NON-NLS-1$ //$NON-NLS-2$

		IStatus status = Status.OK_STATUS;
		// Only the status from createMarker is returned; when a marker already exists this branch
		// is skipped and OK results.
		if ( ( incMakefileName.isEmpty() || cleanMakefileName.isEmpty() )
				&&
			 !BuildSettingsProjectMarker.containsMarker(project) ) {
				status = BuildSettingsProjectMarker.createMarker(project);
		}
		else if (!incMakefileName.isEmpty() && !cleanMakefileName.isEmpty()
				&& BuildSettingsProjectMarker.containsMarker(project)) {
			// Reached only when both targets are set, so a marker stays while a target is empty.
			BuildSettingsProjectMarker.delete(project);
			status = Status.OK_STATUS;
		}

		// OK unless a marker was just created.
		return status;
	}
}
