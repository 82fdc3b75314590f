package com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters;

import java.util.Collection;

/**
 * One update request: the values to apply to the named setting with the given operation.
 */
public class SettingsUpdateData {
	private final String name;
	private final Collection<String> values;
	private final UpdateOperation operation;

	public SettingsUpdateData(String name, Collection<String> values, UpdateOperation operation) {
		this.name = name;
		// The collection is kept as passed, not copied, so later changes to it show through
		// getValues.
		this.values = values;
		this.operation = operation;
	}

	public String getName() {
		return name;
	}

	public Collection<String> getValues() {
		return values;
	}

	public UpdateOperation getOperation() {
		return operation;
	}
}
