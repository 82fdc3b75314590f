/*
 * Reports accessible projects whose default toolchain id contains a fixed toolchain id, returning
 * the status built by the toolchain version marker. Any other resource, a closed project, a
 * missing id or a non-matching id yields OK.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.checkers;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.ProjectConfigurationUtils;
import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;
import com.ralvelor.s32ds.ext.ide.validation.core.ToolChainVersionValidationMarker;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ToolchainVersionChecker implements IResourceChecker {

	/**
	 * Matched with contains, so any longer id that embeds this string also matches.
	 */
	private final String TOOLCHAIN_63_SUFFIX = "com.ralvelor.s32ds.cle.arm.mbs.arm32.bare.toolchain";

	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor) {
		if (resource instanceof IProject) {
			IProject project = (IProject) resource;
			if (project.isAccessible()) {
				String toolChainId = ProjectConfigurationUtils.getDefaultToolChainId(project);
				// A project without a default toolchain gives null here, which counts as no match.
				if (toolChainId != null && toolChainId.contains(TOOLCHAIN_63_SUFFIX)) {
					return ToolChainVersionValidationMarker.createMarker(project);
				}
			}
		}

		// Reached for every case that returned no marker status.
		return Status.OK_STATUS;
	}

}
