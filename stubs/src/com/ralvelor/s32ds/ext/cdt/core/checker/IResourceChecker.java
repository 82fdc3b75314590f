/* Stand-in for the IDE's checker extension (stubs/): the type the IDE runs on each project. */
package com.ralvelor.s32ds.ext.cdt.core.checker;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/** Registered with a checker element on the com.ralvelor.s32ds.ext.cdt.core.resourceCheckers extension point. */
public interface IResourceChecker {
	IStatus check(IResource resource, IProgressMonitor monitor);
}
