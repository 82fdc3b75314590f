/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A build object read from, and written to, its element of the .cproject document. */
abstract class BuildObject implements IBuildObject {
	final Element element;

	BuildObject(Element element) {
		this.element = element;
	}

	@Override
	public String getId() {
		return element.getAttribute("id"); //$NON-NLS-1$
	}

	@Override
	public String getBaseId() {
		String superClass = element.getAttribute("superClass"); //$NON-NLS-1$
		return superClass.isEmpty() ? getId() : superClass;
	}

	/** The elements of that tag at any depth below the parent. */
	static List<Element> elements(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return IntStream.range(0, nodes.getLength()).mapToObj(i -> (Element) nodes.item(i)).collect(Collectors.toList());
	}

	/** The elements of that tag directly below the parent. */
	static List<Element> children(Element parent, String tag) {
		return elements(parent, tag).stream().filter(e -> e.getParentNode() == parent).collect(Collectors.toList());
	}
}
