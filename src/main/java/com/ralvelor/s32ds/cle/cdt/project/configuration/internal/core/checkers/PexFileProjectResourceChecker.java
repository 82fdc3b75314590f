/*
 * Rewrites every file in a project, replacing each occurrence of one SDK install path with a path
 * that adds a software folder segment. check acts only on projects and lets other resources pass
 * with OK. It walks the project tree with a visitor that descends into the project and its folders
 * and passes each file to updateFile, which reads the whole text, replaces all matches and writes
 * the file back only when something changed. A CoreException from any file stops the walk, is
 * logged, and its status is returned.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.checkers;

import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;
import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;
import com.ralvelor.s32ds.ext.ide.resources.WorkspaceResources;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Checks the project's files for the old SDK path and
 * replaces it with the new one.
 *
 */
public class PexFileProjectResourceChecker implements IResourceChecker 
{

	/**
	 * The replacement text does not contain this string, so running the check again on an updated
	 * file finds nothing and writes nothing.
	 */
	private static final String TEXT_TO_SEARCH = "/S32DS/S32_SDK_S32PA_RTM_3.0.0";
	
	private static final String TEXT_TO_REPLACE = "/S32DS/software/S32_SDK_S32PA_RTM_3.0.0";

	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor)
	{
		if (!(resource instanceof IProject))
			return Status.OK_STATUS;
		
		IProject project = (IProject)resource;
		
		try
		{
			project.accept(new IResourceVisitor(){
				@Override
				public boolean visit(IResource resource) throws CoreException {
					// Returning true lets the visitor enter the members of a project or folder; a
					// file returns false because it has no children.
					if (resource instanceof IProject || resource instanceof IFolder)
						return true;
					else if (resource instanceof IFile)					
						updateFile((IFile)resource, monitor);
					
					return false;
				}
				
			}
			);
		}
		catch (CoreException ex)
		{
			ProjectConfigurationCoreActivator.getInstance().logError("An error occurred during the update.", ex);
			// Files rewritten before the failure stay rewritten; the walk does not roll them back.
			return ex.getStatus();
		}
		
		return Status.OK_STATUS;
	}
	
	private static void updateFile(IFile file, IProgressMonitor monitor) throws CoreException
	{
		String contents = WorkspaceResources.getFileContents(file);
		String newContents = contents.replace(TEXT_TO_SEARCH, TEXT_TO_REPLACE);
		// Skipping the write when nothing matched leaves unaffected files unmodified.
		if (!contents.equals(newContents))
			WorkspaceResources.setFileContents(file, newContents, monitor);
	}

}
