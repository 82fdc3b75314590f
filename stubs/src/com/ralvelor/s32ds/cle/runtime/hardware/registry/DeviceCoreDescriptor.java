/* Stand-in for the IDE's hardware registry (stubs/): only the members that the plug-in calls. */
package com.ralvelor.s32ds.cle.runtime.hardware.registry;

public class DeviceCoreDescriptor {
	private final String deviceId;
	private final String coreId;

	public DeviceCoreDescriptor(String deviceId, String coreId) {
		this.deviceId = deviceId;
		this.coreId = coreId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getCoreId() {
		return coreId;
	}
}
