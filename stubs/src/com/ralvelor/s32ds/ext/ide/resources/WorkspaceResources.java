/* Stand-in for the IDE's workspace helpers (stubs/): only the members that the plug-in calls. */
package com.ralvelor.s32ds.ext.ide.resources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

public final class WorkspaceResources {

	private WorkspaceResources() {
	}

	/** The whole text of the file, in the file's charset. */
	public static String getFileContents(IFile file) throws CoreException {
		try (InputStream contents = file.getContents()) {
			return new String(contents.readAllBytes(), file.getCharset());
		} catch (IOException e) {
			throw new CoreException(Status.error("Cannot read " + file.getFullPath(), e)); //$NON-NLS-1$
		}
	}

	/** Writes the text through the workspace, in the file's charset, keeping the old contents in the local history. */
	public static void setFileContents(IFile file, String contents, IProgressMonitor monitor) throws CoreException {
		byte[] bytes = contents.getBytes(Charset.forName(file.getCharset()));
		file.setContents(new ByteArrayInputStream(bytes), IResource.KEEP_HISTORY, monitor);
	}
}
