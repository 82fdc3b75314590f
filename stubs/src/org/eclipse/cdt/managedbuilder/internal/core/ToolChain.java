/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.w3c.dom.Element;

class ToolChain extends HoldsOptions implements IToolChain {
	private final Configuration configuration;

	ToolChain(Element element, Configuration configuration) {
		super(element);
		this.configuration = configuration;
	}

	@Override
	public IBuilder getBuilder() {
		List<Element> builders = children(element, "builder"); //$NON-NLS-1$
		// Without a builder child this gives null. CDT's tool chain asks its superclass tool chain
		// instead.
		return builders.isEmpty() ? null : new Builder(builders.get(0));
	}

	@Override
	public IConfiguration getParent() {
		return configuration;
	}

	ITool[] getTools() {
		return children(element, "tool").stream().map(e -> new Tool(e, this)).toArray(ITool[]::new); //$NON-NLS-1$
	}
}
