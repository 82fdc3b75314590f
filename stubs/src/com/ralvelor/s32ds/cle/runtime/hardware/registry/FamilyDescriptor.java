/* Stand-in for the IDE's hardware registry (stubs/): only the members that the plug-in calls. */
package com.ralvelor.s32ds.cle.runtime.hardware.registry;

public class FamilyDescriptor {
	private final String id;

	public FamilyDescriptor(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
