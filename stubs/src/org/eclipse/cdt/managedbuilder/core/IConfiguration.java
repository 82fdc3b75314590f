/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.resources.IResource;

public interface IConfiguration extends IBuildObject {
	IResource getOwner();

	String getName();

	IToolChain getToolChain();

	ITool[] getTools();

	IBuilder getBuilder();

	String getPrebuildStep();

	void setPrebuildStep(String step);

	String getPreannouncebuildStep();

	void setPreannouncebuildStep(String announceStep);

	String getPostbuildStep();

	void setPostbuildStep(String step);

	String getPostannouncebuildStep();

	void setPostannouncebuildStep(String announceStep);
}
