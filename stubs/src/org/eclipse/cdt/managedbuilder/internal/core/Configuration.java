/* Stand-in for Eclipse CDT's project model and managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;

/**
 * A configuration element of .cproject, seen both as CDT's configuration description and as the
 * managed build configuration. Referenced projects are its reference elements (project, configuration).
 */
class Configuration extends BuildObject implements IConfiguration, ICConfigurationDescription {
	/** CDT writes source entry flags by name; this stand-in writes them as numbers. */
	private static final Map<String, Integer> FLAG_NAMES = Map.of("VALUE_WORKSPACE_PATH", //$NON-NLS-1$
			ICSettingEntry.VALUE_WORKSPACE_PATH, "RESOLVED", ICSettingEntry.RESOLVED); //$NON-NLS-1$

	private final ManagedProject projectDescription;

	Configuration(Element element, ManagedProject projectDescription) {
		super(element);
		this.projectDescription = projectDescription;
	}

	@Override
	public IResource getOwner() {
		return projectDescription.getProject();
	}

	@Override
	public String getName() {
		return element.getAttribute("name"); //$NON-NLS-1$
	}

	/**
	 * Wraps the element anew on each call, so two calls never return the same object; CDT returns
	 * the configuration's one tool chain.
	 */
	@Override
	public ToolChain getToolChain() {
		List<Element> toolChains = elements(element, "toolChain"); //$NON-NLS-1$
		return toolChains.isEmpty() ? null : new ToolChain(toolChains.get(0), this);
	}

	@Override
	public ITool[] getTools() {
		ToolChain toolChain = getToolChain();
		return toolChain == null ? new ITool[0] : toolChain.getTools();
	}

	@Override
	public IBuilder getBuilder() {
		ToolChain toolChain = getToolChain();
		return toolChain == null ? null : toolChain.getBuilder();
	}

	@Override
	public String getPrebuildStep() {
		return element.getAttribute("prebuildStep"); //$NON-NLS-1$
	}

	@Override
	public void setPrebuildStep(String step) {
		element.setAttribute("prebuildStep", step); //$NON-NLS-1$
	}

	@Override
	public String getPreannouncebuildStep() {
		return element.getAttribute("preannouncebuildStep"); //$NON-NLS-1$
	}

	@Override
	public void setPreannouncebuildStep(String announceStep) {
		element.setAttribute("preannouncebuildStep", announceStep); //$NON-NLS-1$
	}

	@Override
	public String getPostbuildStep() {
		return element.getAttribute("postbuildStep"); //$NON-NLS-1$
	}

	@Override
	public void setPostbuildStep(String step) {
		element.setAttribute("postbuildStep", step); //$NON-NLS-1$
	}

	@Override
	public String getPostannouncebuildStep() {
		return element.getAttribute("postannouncebuildStep"); //$NON-NLS-1$
	}

	@Override
	public void setPostannouncebuildStep(String announceStep) {
		element.setAttribute("postannouncebuildStep", announceStep); //$NON-NLS-1$
	}

	@Override
	public Map<String, String> getReferenceInfo() {
		return elements(element, "reference").stream().collect(Collectors.toMap( //$NON-NLS-1$
				e -> e.getAttribute("project"), e -> e.getAttribute("configuration"), (a, b) -> b, LinkedHashMap::new)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public ICSourceEntry[] getSourceEntries() {
		return elements(element, "sourceEntries").stream().limit(1) //$NON-NLS-1$
				.flatMap(holder -> elements(holder, "entry").stream()) //$NON-NLS-1$
				.map(e -> new CSourceEntry(projectPath().append(e.getAttribute("name")), //$NON-NLS-1$
						exclusions(e.getAttribute("excluding")), flags(e.getAttribute("flags")))) //$NON-NLS-1$ //$NON-NLS-2$
				.toArray(ICSourceEntry[]::new);
	}

	@Override
	public void setSourceEntries(ICSourceEntry[] entries) {
		List<Element> holders = elements(element, "sourceEntries"); //$NON-NLS-1$
		Element holder = holders.isEmpty()
				? (Element) element.appendChild(element.getOwnerDocument().createElement("sourceEntries")) //$NON-NLS-1$
				: holders.get(0);
		while (holder.hasChildNodes()) {
			holder.removeChild(holder.getFirstChild());
		}
		for (ICSourceEntry entry : entries) {
			Element entryElement = (Element) holder.appendChild(element.getOwnerDocument().createElement("entry")); //$NON-NLS-1$
			entryElement.setAttribute("flags", String.valueOf(entry.getFlags())); //$NON-NLS-1$
			IPath path = entry.getFullPath();
			entryElement.setAttribute("name", //$NON-NLS-1$
					projectPath().isPrefixOf(path) ? path.makeRelativeTo(projectPath()).toString() : entry.getName());
			if (entry.getExclusionPatterns().length > 0) {
				entryElement.setAttribute("excluding", Arrays.stream(entry.getExclusionPatterns()) //$NON-NLS-1$
						.map(IPath::toString).collect(Collectors.joining("|"))); //$NON-NLS-1$
			}
		}
	}

	@Override
	public ICConfigurationDescription getConfiguration() {
		return this;
	}

	@Override
	public ICProjectDescription getProjectDescription() {
		return projectDescription;
	}

	/** Entries are handed out with full workspace paths and stored relative to the project. */
	private IPath projectPath() {
		return projectDescription.getProject().getFullPath();
	}

	private static IPath[] exclusions(String value) {
		return Arrays.stream(value.split("\\|")).filter(s -> !s.isEmpty()).map(Path::new).toArray(IPath[]::new); //$NON-NLS-1$
	}

	private static int flags(String value) {
		int flags = 0;
		for (String flag : value.split("\\|")) { //$NON-NLS-1$
			flags |= flag.matches("\\d+") ? Integer.parseInt(flag) : FLAG_NAMES.getOrDefault(flag, 0); //$NON-NLS-1$
		}
		return flags;
	}
}
