/*
 * Corrects a toolchain id in a project's .cproject file and then clears related problem markers.
 * check acts only on projects that ProjectSettingsValidators reports as having settings. For
 * those, it reads .cproject, replaces every occurrence of the search id and writes the file back
 * only if the text changed. After a write, it schedules a hidden job with a short delay. That job
 * deletes the project's problem markers whose attribute values include the GCC or G++ lookup
 * constants. A CoreException from reading or writing the file is logged, and its status is
 * returned.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.checkers;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.ProjectConfigurationCoreConstants;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.validators.ProjectSettingsValidators;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.Messages;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;
import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;
import com.ralvelor.s32ds.ext.ide.resources.WorkspaceResources;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ToolchainNameInProjectResourceChecker implements IResourceChecker 
{

	private static final String FILE_TO_CHECK = ".cproject";	//$NON-NLS-1$
	
	private static final String TEXT_TO_SEARCH = "com.ralvelor.s32ds.cle.arm.mbs.arm32.bare.tool\u0441hain";
	
	private static final String TEXT_TO_REPLACE = "com.ralvelor.s32ds.cle.arm.mbs.arm32.bare.toolchain";

	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor)
	{
		if (!(resource instanceof IProject))
			return Status.OK_STATUS;
		
		IProject project = (IProject)resource;
		if (!ProjectSettingsValidators.hasSettings(project))
			return Status.OK_STATUS;
		
		IFile file = project.getFile(FILE_TO_CHECK);
		try
		{
			// Marker cleanup is scheduled only when the file was actually rewritten; an unchanged
			// file returns OK without creating a job.
			if (updateFile(file, monitor))
			{
				ProjectUpdaterServiceJob projectUpdaterJob = new ProjectUpdaterServiceJob(Messages.ToolchainNameInProjectResourceChecker_project_marker_updating_job, project);
				projectUpdaterJob.schedule(MARKER_DELETION_DELAY);
			}
		}
		catch (CoreException ex)
		{
			ProjectConfigurationCoreActivator.getInstance().logError("An error occurred during the update.", ex);
			return ex.getStatus();
		}

		return Status.OK_STATUS;
	}

	private static boolean updateFile(IFile file, IProgressMonitor monitor) throws CoreException
	{
		String contents = WorkspaceResources.getFileContents(file);
		String newContents = contents.replace(TEXT_TO_SEARCH, TEXT_TO_REPLACE);
		if (!contents.equals(newContents))
		{
			WorkspaceResources.setFileContents(file, newContents, monitor);
			return true;
		}

		return false;
	}
	
	private static class ProjectUpdaterServiceJob extends WorkspaceJob
	{
		IProject project;
		
		public ProjectUpdaterServiceJob(String name, IProject project)
		{
			super(name);
			// As a system job that is not marked as a user job, it runs in the background rather
			// than being presented as a user-started operation.
			setSystem(true);
			setUser(false);
			this.project = project;
		}
		
		@Override
        public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
		{
			IStatus result = Status.OK_STATUS;
			try
			{
				// DEPTH_ONE with subtypes included collects problem markers, and markers of any
				// subtype, on the project and its direct members only.
				IMarker[] projectMarkers = project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ONE);
				for(IMarker marker:projectMarkers)
				{
					Map<String, Object> attributes = marker.getAttributes();				
					// containsValue compares each constant with every attribute value regardless
					// of its key, so a match under any attribute qualifies the marker for
					// deletion.
					if ( attributes.containsValue(ProjectConfigurationCoreConstants.MARKER_ATTRIBUTE_GCC_TO_FIND) ||
						 attributes.containsValue(ProjectConfigurationCoreConstants.MARKER_ATTRIBUTE_GPP_TO_FIND) )
					{
						marker.delete();
					}
				}
			} 
			catch (CoreException e)
			{
				// A failure on one marker ends the loop and leaves the remaining markers in place;
				// the error becomes the job's result instead of being thrown.
				result = ProjectConfigurationCoreActivator.getInstance().createError(e.getMessage(), e);
			}
			
			return result;
		}
	}
	
	/**
	 * This delay, in milliseconds, is passed to Job.schedule before the marker job may start.
	 */
	private static final int MARKER_DELETION_DELAY = 300;
}
