package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters;

/**
 * <p>The type of the update operation to perform with the given setting value.</p>
 * 
 * <p>The operation types may differentiate for each setting category. Refer to each setting to see what are the supported types and what is their actual meaning</p>
 */
public enum UpdateOperation {
    /**
     * Add list of values to the setting values list.
     */
    ADD {
    	// Empty values are rejected here, since adding an empty entry would only put a blank item
    	// in the list.
    	@Override
	    public boolean isEmptyValuesAllowed() {
	    	return false;
	    }
    },
    
    /**
     * Replace everything for that setting with the list of given values
     */
    REPLACE_EXISTING {
    	@Override
	    public boolean isEmptyValuesAllowed() {
	    	return true;	// strategy clearing the whole list for that setting
	    }
    },
    
    /**
     * Remove the given values from the setting's values list
     */
    REMOVE {
    	// Empty values are rejected because removing an empty entry would have no effect.
    	@Override
	    public boolean isEmptyValuesAllowed() {
	    	return false;
	    }
    },
    
    /**
     * Clean everything from the setting's values list
     */
    CLEAN_EXISTING {
    	@Override
	    public boolean isEmptyValuesAllowed() {
	    	return true;	// strategy clearing the whole list for that setting
	    }
    };

    /**
     * Whether empty strings are allowed to be added to the update values list for this operation
     * @return true if empty strings are allowed to be added to the update values list, false otherwise
     */
    public abstract boolean isEmptyValuesAllowed();
}
