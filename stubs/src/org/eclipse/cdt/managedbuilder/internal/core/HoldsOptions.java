/* Stand-in for Eclipse CDT managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.w3c.dom.Element;

/** A tool chain or tool: its options are its option child elements. */
abstract class HoldsOptions extends BuildObject implements IHoldsOptions {

	HoldsOptions(Element element) {
		super(element);
	}

	@Override
	public IOption[] getOptions() {
		// Only this element's option children; CDT also includes inherited options.
		return children(element, "option").stream().map(e -> new Option(e, this)).toArray(IOption[]::new); //$NON-NLS-1$
	}
}
