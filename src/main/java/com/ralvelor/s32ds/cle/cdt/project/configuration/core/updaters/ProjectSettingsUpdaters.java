/*
 * Builds one instance of each project settings updater when the class is first loaded and hands it
 * out through static getters. Every caller of a getter receives the same shared object, so any
 * state an updater holds is seen by all of them. Nothing needs to be called first, because each
 * field is initialized eagerly in its declaration.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters;

import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters.BuilderAttributesUpdater;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters.LaunchConfigurationUpdater;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters.OptionUpdater;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters.PostBuildStepsUpdater;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters.PreBuildStepsUpdater;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters.SourceEntriesUpdater;

/**
 * A class encapsulating all project settings updaters
 */
public class ProjectSettingsUpdaters {
    
	/**
	 * The private constructor stops instantiation, so the updaters can only be reached through the
	 * static getters.
	 */
	private ProjectSettingsUpdaters() {
		// nothing to initialize
	}
    
    private static final ProjectSettingsUpdater optionUpdater = new OptionUpdater();
    
    private static final ProjectSettingsUpdater preBuildStepUpdater = new PreBuildStepsUpdater();
    
    private static final ProjectSettingsUpdater postBuildStepUpdater = new PostBuildStepsUpdater();
    
    /**
     * This field is declared as the concrete SourceEntriesUpdater, not the interface. The getter
     * below widens it to ProjectSettingsUpdater, which compiles only because that class implements
     * the interface.
     */
    private static final SourceEntriesUpdater sourceEntriesUpdater = new SourceEntriesUpdater();
    
    private static final ProjectSettingsUpdater launchConfigurationUpdater = new LaunchConfigurationUpdater();
    
    private static final ProjectSettingsUpdater builderAttributesUpdater = new BuilderAttributesUpdater();

    public static ProjectSettingsUpdater getOptionUpdater() { 
    	return optionUpdater; 
    }
    
    public static ProjectSettingsUpdater getPreBuildStepUpdater() { 
    	return preBuildStepUpdater; 
    }
    
    public static ProjectSettingsUpdater getPostBuildStepUpdater() { 
    	return postBuildStepUpdater; 
    }
    
    public static ProjectSettingsUpdater getSourceEntriesUpdater() { 
    	return sourceEntriesUpdater; 
    }
    
    public static ProjectSettingsUpdater getLaunchConfigurationUpdater() { 
    	return launchConfigurationUpdater; 
    }
    
    public static ProjectSettingsUpdater getBuilderAttributesUpdater() { 
    	return builderAttributesUpdater; 
    }
}
