/* Stand-in for Eclipse CDT core (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public final class CSourceEntry implements ICSourceEntry {
	private final String name;
	private final IPath[] exclusionPatterns;
	private final int flags;

	public CSourceEntry(String name, IPath[] exclusionPatterns, int flags) {
		this.name = name;
		this.exclusionPatterns = exclusionPatterns == null ? new IPath[0] : exclusionPatterns.clone();
		this.flags = flags;
	}

	public CSourceEntry(IPath fullPath, IPath[] exclusionPatterns, int flags) {
		this(fullPath.toString(), exclusionPatterns, flags);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IPath getFullPath() {
		return new Path(name);
	}

	@Override
	public IPath[] getExclusionPatterns() {
		return exclusionPatterns.clone();
	}

	@Override
	public int getFlags() {
		return flags;
	}
}
