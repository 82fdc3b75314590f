/*
 * Migrates hardware settings for projects that only carry the older preferences file. It reads the
 * core property, remaps old core ids through a fixed table, looks up the device and family
 * descriptors, and stores the result through ProjectContextSettings. A project that already has
 * the newer preferences file returns OK at once. When migration cannot finish (no old file, no
 * core property, a read failure, or an unknown descriptor), a hardware-settings marker is created
 * unless one is already present.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.checkers;

import com.freescale.s32ds.cross.core.ProjectContextSettings;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.DeviceCoreDescriptor;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.FamilyDescriptor;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.core.DeviceDescriptors;
import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;
import com.ralvelor.s32ds.ext.ide.validation.core.HardwareSettingsProjectMarker;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class HardwareSettingsProjectResourceChecker implements IResourceChecker {

	/**
	 * Starting language id, meaning no C or C++ nature was detected.
	 */
	private static final String EMPTY = ""; //$NON-NLS-1$
	private static final String FILE_PATH_IN_NEW_PROJECT = "/.settings/com.ralvelor.s32ds.cle.runtime.component.prefs"; //$NON-NLS-1$
	private static final String FILE_PATH_IN_OLD_PROJECT = "/.settings/com.freescale.s32ds.cross.wizard.prefs"; //$NON-NLS-1$
	private static final String CORE_PROPERTY = "core"; //$NON-NLS-1$

	/**
	 * Language ids stored in the project context: the cnature gives "c" and the ccnature gives
	 * "c++".
	 */
	private static final String C_NATURE = "c"; //$NON-NLS-1$
	private static final String CC_NATURE = "c++"; //$NON-NLS-1$

	/** Maps device core ids of old projects to the current device core ids */
	private static final Map<String, String> deviceCoreIdMapping = new HashMap<>();
	static {
		// A single lookup with no chaining: "S32R274_Z7_1" becomes "S32R274_Z7_2", not
		// "S32R274_Z7_3". Ids that are not keys pass through unchanged.
		deviceCoreIdMapping.put("S32R274_Z7_1", "S32R274_Z7_2");
		deviceCoreIdMapping.put("S32R274_Z7_2", "S32R274_Z7_3");
		deviceCoreIdMapping.put("S32K116_M0plus_1", "S32K116_M0P");
		deviceCoreIdMapping.put("S32K118_M0plus_1", "S32K118_M0P");
		deviceCoreIdMapping.put("S32K142_M4_1", "S32K142_M4F");
		deviceCoreIdMapping.put("S32K144_M4_1", "S32K144_M4F");
		deviceCoreIdMapping.put("S32K146_M4_1", "S32K146_M4F");
		deviceCoreIdMapping.put("S32K148_M4_1", "S32K148_M4F");
		deviceCoreIdMapping.put("SKEAZN8M4_M0plus_1", "SKEAZN8_M0P");
		deviceCoreIdMapping.put("SKEAZN16M2_M0plus_1", "SKEAZN16_M0P");
		deviceCoreIdMapping.put("SKEAZN32M2_M0plus_1", "SKEAZN32_M0P");
		deviceCoreIdMapping.put("SKEAZN64M2_M0plus_1", "SKEAZN64_M0P");
		deviceCoreIdMapping.put("SKEAZ64M4_M0plus_1", "SKEAZ64_M0P");
		deviceCoreIdMapping.put("SKEAZ128M4_M0plus_1", "SKEAZ128_M0P");
		deviceCoreIdMapping.put("MAC57D54H_A5_1", "MAC57D54H_A5");
		deviceCoreIdMapping.put("MAC57D54H_M4_1", "MAC57D54H_M4F");
		deviceCoreIdMapping.put("MAC57D54H_M0plus_1", "MAC57D54H_M0P");
		deviceCoreIdMapping.put("S32V_CortexM4_M4_1", "S32V234_M4");
		deviceCoreIdMapping.put("S32V_CortexA53_A53_1", "S32V234_A53_0_0");
		deviceCoreIdMapping.put("S32V_CortexA53_A53_2", "S32V234_A53_0_1");
		deviceCoreIdMapping.put("S32V_CortexA53_A53_3", "S32V234_A53_1_0");
		deviceCoreIdMapping.put("S32V_CortexA53_A53_4", "S32V234_A53_1_1");
	}

	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor) {
		return checkProjectVersion(resource, monitor);
	}

	private static IStatus checkProjectVersion(IResource resource, IProgressMonitor monitor) {
		if (!(resource instanceof IProject)) {
			return Status.OK_STATUS;
		}

		IProject project = (IProject) resource;
		// The newer file's presence counts as already migrated, so no marker is checked or
		// created.
		IResource newProjectSettings = project.findMember(FILE_PATH_IN_NEW_PROJECT);
		if (newProjectSettings != null) {
			return Status.OK_STATUS;
		}

		IResource oldProjectSettings = project.findMember(FILE_PATH_IN_OLD_PROJECT);
		if (oldProjectSettings != null) {
			Properties prop = new Properties();
			// Turns the found member into an IFile handle so its contents can be read.
			IFile prefs = project.getFile(oldProjectSettings.getProjectRelativePath());

			// The stream is closed by try-with-resources. A CoreException from getContents or an
			// IOException from load is logged and falls through to marker creation.
			try (InputStream contentStream = prefs.getContents();) {
				prop.load(contentStream);
				String deviceCoreId = prop.getProperty(CORE_PROPERTY);
				// A missing core property or a false result from storeHWSettings also falls
				// through to the marker.
				if (deviceCoreId != null && storeHWSettings(project, deviceCoreId)) {
					return Status.OK_STATUS;
				}
			} catch (CoreException e) {
				ProjectConfigurationCoreActivator.getInstance().log(e.getStatus());
			} catch (IOException e) {
				ProjectConfigurationCoreActivator.getInstance().logError("Cannot read file:" + prefs, e); //$NON-NLS-1$
			}
		}

		// Also reached when neither preferences file exists.
		return createStatusWithMarker(project);
	}

	private static IStatus createStatusWithMarker(IProject project) {
		IStatus status;
		// Avoids duplicate markers; an existing marker yields OK.
		if (!HardwareSettingsProjectMarker.containsMarker(project)) {
			status = HardwareSettingsProjectMarker.createMarker(project);
		} else {
			status = Status.OK_STATUS;
		}
		return status;
	}

	private static boolean storeHWSettings(IProject project, String deviceCoreId) {

		if (deviceCoreIdMapping.containsKey(deviceCoreId))
			deviceCoreId = deviceCoreIdMapping.get(deviceCoreId);

		String langId = EMPTY;
		try {
			// Both natures are tested, and the C++ check comes second, so a project with both
			// natures gets "c++".
			if (project.hasNature("org.eclipse.cdt.core.cnature")) //$NON-NLS-1$
				langId = C_NATURE;
			if (project.hasNature("org.eclipse.cdt.core.ccnature")) //$NON-NLS-1$
				langId = CC_NATURE;
		} catch (CoreException ex) {
			ProjectConfigurationCoreActivator.getInstance().log(ex.getStatus());
		}
		// A missing language is only logged as a warning; migration continues with an empty
		// language id.
		if (langId.isEmpty()) {
			ProjectConfigurationCoreActivator.getInstance()
					.logWarning(NLS.bind("Cannot detect language id for project {0}", project.getName())); //$NON-NLS-1$
		}

		DeviceCoreDescriptor deviceCoreDescriptor = DeviceDescriptors.getDeviceCoreDescriptor(deviceCoreId);

		// An unknown core id returns false, so the caller creates the marker.
		if (deviceCoreDescriptor == null) {
			ProjectConfigurationCoreActivator.getInstance()
					.logWarning(NLS.bind("Cannot find device core descriptor with id {0}", deviceCoreId)); //$NON-NLS-1$
			return false;
		}

		String deviceId = deviceCoreDescriptor.getDeviceId();
		List<FamilyDescriptor> familyDescriptors = DeviceDescriptors.getFamilyDescriptors(deviceId);
		// With no family the migration stops; when there are several, the first family in the list
		// is used.
		if (familyDescriptors.isEmpty()) {
			ProjectConfigurationCoreActivator.getInstance()
					.logWarning(NLS.bind("Cannot find family descriptor for device with id {0}", deviceId)); //$NON-NLS-1$
			return false;
		}

		String familyId = familyDescriptors.get(0).getId();
		String coreId = deviceCoreDescriptor.getCoreId();

		ProjectContextSettings projectContextSettings = new ProjectContextSettings(project);
		// The platform id is read from the project's existing context and written back unchanged
		// with the new values.
		String platformId = projectContextSettings
				.getAttributeByKey("com.ralvelor.s32ds.cle.runtime.component.registry.archetype.platform.id"); //$NON-NLS-1$
		// Stores the family, device and core ids together with the possibly remapped device core
		// id, the language id and the platform id.
		projectContextSettings.storeProjectContext(familyId, deviceId, coreId, deviceCoreId, null,
				"", langId, platformId); //$NON-NLS-1$

		// True tells checkProjectVersion the settings were stored, so it returns OK without a
		// marker.
		return true;
	}
}
