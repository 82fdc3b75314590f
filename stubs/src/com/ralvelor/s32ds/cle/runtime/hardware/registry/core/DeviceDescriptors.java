/* Stand-in for the IDE's hardware registry (stubs/): answers from the small data file devicecores.properties. */
package com.ralvelor.s32ds.cle.runtime.hardware.registry.core;

import com.ralvelor.s32ds.cle.runtime.hardware.registry.DeviceCoreDescriptor;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.FamilyDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

/** Each line of devicecores.properties: device core id = device id, core id, family id. */
public final class DeviceDescriptors {
	private static final Properties DEVICE_CORES = new Properties();
	static {
		try (InputStream in = DeviceDescriptors.class.getResourceAsStream("devicecores.properties")) { //$NON-NLS-1$
			DEVICE_CORES.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private DeviceDescriptors() {
	}

	/** Returns null for an unknown device core. */
	public static DeviceCoreDescriptor getDeviceCoreDescriptor(String deviceCoreId) {
		String value = DEVICE_CORES.getProperty(deviceCoreId);
		if (value == null) {
			return null;
		}
		String[] fields = value.split(","); //$NON-NLS-1$
		return new DeviceCoreDescriptor(fields[0].trim(), fields[1].trim());
	}

	public static List<FamilyDescriptor> getFamilyDescriptors(String deviceId) {
		return DEVICE_CORES.values().stream().map(value -> ((String) value).split(",")) //$NON-NLS-1$
				.filter(fields -> fields[0].trim().equals(deviceId)).map(fields -> fields[2].trim()).distinct()
				.map(FamilyDescriptor::new).collect(Collectors.toList());
	}
}
