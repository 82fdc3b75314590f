package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters;

import java.util.Collection;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.IStatus;

/**
 * Updater class for CDT project settings.
 */
public interface ProjectSettingsUpdater {
    /**
     * <p>Updates a single CDT project setting for a specified configuration. 
     * Depending on the specified operation, the value of the setting will be updated.</p>
     *  
     * @param configuration the configuration to update
     * @param settingUUID the unique identifier of the setting
     * @param settingValue the value to set for the setting
     * @param operation the update operation type
     * @return an error status if something failed
     */
    public IStatus update(IConfiguration configuration, String settingUUID, String settingValue, UpdateOperation operation);
    
    /**
     * <p>Updates a single CDT project setting for a given configuration. 
     * Depending on the specified operation, the value of the setting will be updated.</p>
     *  
     * @param configuration the configuration to update
     * @param settingUUID the unique identifier of the setting
     * @param settingValuesList the list of values to set for the setting
     * @param operation the update operation type
     * @return an error status if something failed
     */
    public IStatus update(IConfiguration configuration, String settingUUID, Collection<String> settingValuesList, UpdateOperation operation);
    
    /**
     * <p>Updates the project settings according to a collection of {@link SettingsUpdateData} objects.
     * Each dto contains all needed information to perform the actual updates. </p>
     *  
     * @param configuration the configuration to update
     * @param settingsUpdateDataList the list of update data objects
     * @return an error status if something failed
     */
    public IStatus update(IConfiguration configuration, Collection<SettingsUpdateData> settingsUpdateDataList);
}
