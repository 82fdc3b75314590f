package com.ralvelor.s32ds.cle.cdt.project.configuration.core;

import com.freescale.s32ds.cross.core.ProjectContextSettings;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.osgi.util.NLS;

/**
 * Class enclosing multiple reusable utility methods
 */
public class ProjectConfigurationUtils {
	private ProjectConfigurationUtils () {
        //nothing to initialize
	}
	
	/**
	 * Returns the list of multicore projects referenced by the given {@code configuration}
	 * 
	 * @param configuration the configuration
	 * @return the list of accessible referenced projects, or an empty list if the configuration description is not found
	 */
	public static List<IProject> getMultiCoreProjects(IConfiguration configuration) {
	    // Assumes the project has a CDT project description; a null description here would throw
	    // before the null check below.
	    ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(configuration.getOwner().getProject());
	    ICConfigurationDescription configurationDescription = projectDescription.getConfigurationByName(configuration.getName());
	    
	    if (configurationDescription != null) {
	        // Reference info keys are project names; names that resolve to closed or missing
	        // projects are dropped by the accessibility filter.
	        return configurationDescription.getReferenceInfo()
	                .keySet()
	                .stream()
	                .map(ResourcesPlugin.getWorkspace().getRoot()::getProject)
	                .filter(IResource::isAccessible)
	                .collect(Collectors.toList());
	    } else {
	        // An unknown configuration name yields an immutable empty list, so callers must not
	        // add to the result.
	        return Collections.emptyList();
	    }
	}
	
	/**
	 * Returns the default configuration from the project's managed build info
	 *  
	 * @param project the owner project
	 * @return the default configuration, or {@code null} if the project has no managed build info
	 */
	public static IConfiguration getDefaultConfiguration(IProject project) {
		IManagedBuildInfo buildInfo  = ManagedBuildManager.getBuildInfo(project);
		if(buildInfo != null) {
			return buildInfo.getDefaultConfiguration();
		}
		
		// Projects without managed build info, such as non-CDT projects, return null rather than
		// throwing.
		return null;
	}
	
	/**
	 * Gets the ID of the default toolchain used for the project.
	 */
	public static String getDefaultToolChainId(IProject project) {
    	// Stays null when the default configuration exists but has no toolchain.
    	String toolChainId = null;
    	IConfiguration defaultConfiguration = getDefaultConfiguration(project);
    	if(defaultConfiguration != null) {
	    	IToolChain toolChain = defaultConfiguration.getToolChain();
	    	if (toolChain != null) {
	    		// The base id is used so derived toolchains map to the id of the toolchain they
	    		// extend.
	    		toolChainId = toolChain.getBaseId();
	    	}
    	}
    	else {
    		//Without a default configuration, the toolchain is read from the project context settings
    		ProjectContextSettings settings = new ProjectContextSettings(project);
    		// The fallback can still return null if the context settings hold no toolchain.
    		toolChainId = settings.getToolChain2Context();
    	}
    	return toolChainId;
	}
	
	/**
	 * Returns a list of configurations for the given {@code project}
	 *  
	 * @param project the project for which to retrieve the configurations
	 * @return a list of available configurations. Will be empty in case something failed to retrieve it.  
	 */
	public static List<IConfiguration> getProjectConfigurations(IProject project) {
		// Each failure path logs and returns an immutable empty list, so callers only need to
		// check for emptiness, never for null.
		if (project == null) {
		    ProjectConfigurationCoreActivator.getInstance().logError("Project is null.");
		    return Collections.emptyList();
		}
		
		if (!project.isAccessible()) {
		    ProjectConfigurationCoreActivator.getInstance().logError(NLS.bind("Project {0} is inaccessible.", project.getName()));
			return Collections.emptyList();
		}
		
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo == null) {
			ProjectConfigurationCoreActivator.getInstance().logError(NLS.bind("Cannot retrive Managed Build Info for project {0}.", project.getName()));
			return Collections.emptyList();
		}
		
		IManagedProject managedProject = buildInfo.getManagedProject();
		if (managedProject == null) {
			ProjectConfigurationCoreActivator.getInstance().logError(NLS.bind("Cannot retrive Managed Project for project {0}.", project.getName()));
			return Collections.emptyList();	
		}
		
		IConfiguration[] configurations = managedProject.getConfigurations();
		if (configurations == null) {
			ProjectConfigurationCoreActivator.getInstance().logError(NLS.bind("Cannot retrive configurations for project {0}.", project.getName()));
			return Collections.emptyList();	
		}
		
		// Copies the array into a new list, so changes to the returned list do not touch the
		// managed project's array.
		return Stream.of(configurations).collect(Collectors.toList());
	}
}
