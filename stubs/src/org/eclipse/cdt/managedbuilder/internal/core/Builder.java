/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.w3c.dom.Element;

/** The make targets are kept in the builder element's incrementalBuildTarget and cleanBuildTarget. */
class Builder implements IBuilder {
	private static final Map<String, String> ATTRIBUTES = Map.of(
			"org.eclipse.cdt.make.core.build.target.inc", "incrementalBuildTarget", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.cdt.make.core.build.target.clean", "cleanBuildTarget"); //$NON-NLS-1$ //$NON-NLS-2$

	private final Element element;

	Builder(Element element) {
		this.element = element;
	}

	@Override
	public String getBuildAttribute(String name, String defaultValue) {
		String attribute = attribute(name);
		return element.hasAttribute(attribute) ? element.getAttribute(attribute) : defaultValue;
	}

	@Override
	public void setBuildAttribute(String name, String value) {
		element.setAttribute(attribute(name), value);
	}

	/**
	 * Names other than the incremental and clean targets throw, unlike CDT's builder.
	 */
	private static String attribute(String name) {
		String attribute = ATTRIBUTES.get(name);
		if (attribute == null) {
			throw new IllegalArgumentException("Unsupported builder attribute " + name); //$NON-NLS-1$
		}
		return attribute;
	}
}
