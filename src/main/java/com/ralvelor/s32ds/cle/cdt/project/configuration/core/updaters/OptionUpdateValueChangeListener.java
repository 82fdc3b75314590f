package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.ISettingsChangeListener;

/** 
 * Listener executed when an option's value has been updated
 */
public abstract class OptionUpdateValueChangeListener implements ISettingsChangeListener {
    /**
     * Returns the {@link IConfiguration} owning the tool chain of the specified {@code option}'s tool
     * 
     * @param option the option
     * @return the configuration for the option's parent, or {@code null} if none is found
     */
    protected IConfiguration getConfiguration(IOption option) {
        // Stays null unless the parent chain is exactly option, then tool, then toolchain; an
        // option attached elsewhere yields null.
        IConfiguration configuration = null;
        
        IBuildObject tool = option.getParent();
        if (tool instanceof ITool) {
            IBuildObject toolChain = ((ITool) tool).getParent();
            if (toolChain instanceof IToolChain) {
                configuration = ((IToolChain) toolChain).getParent();
            }
        }
        return configuration;
    }
}
