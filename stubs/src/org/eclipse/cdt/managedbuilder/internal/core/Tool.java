/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.Arrays;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.w3c.dom.Element;

class Tool extends HoldsOptions implements ITool {
	private final ToolChain toolChain;

	Tool(Element element, ToolChain toolChain) {
		super(element);
		this.toolChain = toolChain;
	}

	@Override
	public IOption getOptionBySuperClassId(String id) {
		// Compares only each option's base id. CDT's tool also walks each option's superclass
		// chain.
		return Arrays.stream(getOptions()).filter(option -> option.getBaseId().equals(id)).findFirst().orElse(null);
	}

	@Override
	public IBuildObject getParent() {
		return toolChain;
	}
}
