/*
 * Exercises the five project resource checkers, both through the resourceCheckers extension point
 * and directly. Each test builds small projects from path and content pairs and calls check with
 * null as its second argument. It judges the result by the returned severity, the problem markers
 * left on the project and the files rewritten in it. The cases cover an empty build target, old
 * hardware preferences, an old SDK path, a misspelt tool-chain id with stale PATH markers, and one
 * tool chain that draws a warning.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.checkers.BuildSettingsProjectResourceChecker;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.checkers.HardwareSettingsProjectResourceChecker;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.checkers.PexFileProjectResourceChecker;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.checkers.ToolchainNameInProjectResourceChecker;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.checkers.ToolchainVersionChecker;
import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

class ResourceCheckersTest {
	/**
	 * The old and new preference files. A project that already has the new file counts as
	 * migrated, as hwNew shows.
	 */
	private static final String OLD_PREFS = ".settings/com.freescale.s32ds.cross.wizard.prefs";
	private static final String NEW_PREFS = ".settings/com.ralvelor.s32ds.cle.runtime.component.prefs";
	/**
	 * .project text with both the C and C++ natures. The known-core project uses it and is
	 * expected to get language.id=c++.
	 */
	private static final String CC_PROJECT = "<projectDescription><name>p</name><natures>"
			+ "<nature>org.eclipse.cdt.core.cnature</nature><nature>org.eclipse.cdt.core.ccnature</nature></natures></projectDescription>";

	/** The messages of the project's problem markers. */
	private static List<String> problems(IProject project) throws CoreException {
		// Reads only markers on the project itself, subtypes of PROBLEM included. Messages are
		// sorted so comparisons do not depend on marker order, and a marker without a message
		// reads as the empty string.
		return Arrays.stream(project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO))
				.map(marker -> marker.getAttribute(IMarker.MESSAGE, "")).sorted().collect(Collectors.toList());
	}

	@Test
	void allFiveCheckersAreRegistered() throws Exception {
		Set<Class<?>> checkers = new java.util.HashSet<>();
		// Instantiates the class attribute of every contribution to the extension point.
		// Collecting classes in a set fails the check on a missing or extra checker but not on one
		// registered twice.
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.ralvelor.s32ds.ext.cdt.core.resourceCheckers")) {
			checkers.add(((IResourceChecker) element.createExecutableExtension("class")).getClass());
		}
		assertEquals(Set.of(BuildSettingsProjectResourceChecker.class, HardwareSettingsProjectResourceChecker.class,
				PexFileProjectResourceChecker.class, ToolchainNameInProjectResourceChecker.class,
				ToolchainVersionChecker.class), checkers);
	}

	@Test
	void anEmptyBuildTargetIsMarkedOnceAndTheMarkerGoesWhenBothAreSet() throws Exception {
		// Removing the cleanBuildTarget attribute leaves one build target empty.
		IProject project = TestProjects.create("buildSettings", ".cproject",
				TestProjects.CPROJECT.replace("cleanBuildTarget=\"clean\"", ""));
		IResourceChecker checker = new BuildSettingsProjectResourceChecker();

		// The first check reports an error and adds a marker. The second returns OK without adding
		// another, so exactly one remains.
		assertEquals(IStatus.ERROR, checker.check(project, null).getSeverity());
		assertTrue(checker.check(project, null).isOK());
		assertEquals(1, problems(project).size());

		// Restoring the full text sets both targets, and the next check removes the marker.
		TestProjects.write(project, ".cproject", TestProjects.CPROJECT);
		assertTrue(checker.check(project, null).isOK());
		assertEquals(List.of(), problems(project));
	}

	@Test
	void oldHardwareSettingsAreMigratedOrMarked() throws Exception {
		// known pairs the C and C++ .project with an old core setting the checker recognises.
		// unknown has a core value it does not recognise, none has no preferences at all, and
		// hwNew already has the new preference file beside the old one.
		IProject known = TestProjects.create("hwKnown", ".project", CC_PROJECT, OLD_PREFS, "core=S32K144_M4_1\n");
		IProject unknown = TestProjects.create("hwUnknown", OLD_PREFS, "core=S32K144\n");
		IProject none = TestProjects.create("hwNone");
		IProject migrated = TestProjects.create("hwNew", OLD_PREFS, "core=S32K144\n", NEW_PREFS, "");
		IResourceChecker checker = new HardwareSettingsProjectResourceChecker();

		// Migrating a known core writes family, device, core and language ids into the new file
		// and leaves no marker.
		assertTrue(checker.check(known, null).isOK());
		String prefs = TestProjects.read(known, NEW_PREFS);
		for (String value : List.of("family.id=S32K1xx", "device.id=S32K144", "archetype.core.id=M4F",
				"deviceCore.id=S32K144_M4F", "language.id=c++")) {
			assertTrue(prefs.contains(value), prefs);
		}
		assertEquals(List.of(), problems(known));
		// An unrecognised core and missing preferences both give ERROR. Only none is checked for
		// its single marker.
		assertEquals(IStatus.ERROR, checker.check(unknown, null).getSeverity());
		assertEquals(IStatus.ERROR, checker.check(none, null).getSeverity());
		assertEquals(1, problems(none).size());
		assertTrue(checker.check(migrated, null).isOK());
		assertEquals(List.of(), problems(migrated));
	}

	@Test
	void theOldSdkPathIsReplacedInEveryFileThatHoldsIt() throws Exception {
		// Two files, of different types and in different folders, hold the old SDK path; c.txt
		// does not.
		IProject project = TestProjects.create("pex", "a.pex", "<sdk path=\"C:/S32DS/S32_SDK_S32PA_RTM_3.0.0/x\"/>",
				"sub/b.mk", "SDK=/S32DS/S32_SDK_S32PA_RTM_3.0.0", "c.txt", "other");
		// The unrelated file's modification stamp is recorded so the test can prove the file was
		// not rewritten at all.
		long unchanged = project.getFile("c.txt").getModificationStamp();

		assertTrue(new PexFileProjectResourceChecker().check(project, null).isOK());

		// software/ is inserted before the SDK folder name, with or without a drive letter in
		// front.
		assertEquals("<sdk path=\"C:/S32DS/software/S32_SDK_S32PA_RTM_3.0.0/x\"/>", TestProjects.read(project, "a.pex"));
		assertEquals("SDK=/S32DS/software/S32_SDK_S32PA_RTM_3.0.0", TestProjects.read(project, "sub/b.mk"));
		assertEquals(unchanged, project.getFile("c.txt").getModificationStamp());
	}

	@Test
	void theMisspeltToolChainIdIsCorrectedAndThePathMarkersGo() throws Exception {
		// The escaped character replaces the Latin c of toolchain, so the id reads alike but does
		// not match.
		String misspelt = TestProjects.CPROJECT.replace("bare.toolchain", "bare.tool\u0441hain");
		IProject project = TestProjects.create("toolchainName", ".cproject", misspelt);
		// This second project has the same misspelt file but no .settings folder. Its .cproject
		// must come back unchanged, so the correction depends on that folder.
		IProject noSettings = TestProjects.create("toolchainNameOld", ".cproject", misspelt);
		noSettings.getFolder(".settings").delete(true, null);
		// Two PATH-not-found markers for the compilers and one unrelated marker; only the first
		// two are expected to go.
		for (String message : List.of("Program \"gcc\" not found in PATH", "Program \"g++\" not found in PATH", "other")) {
			project.createMarker(IMarker.PROBLEM).setAttribute(IMarker.MESSAGE, message);
		}
		IResourceChecker checker = new ToolchainNameInProjectResourceChecker();

		assertTrue(checker.check(project, null).isOK());
		assertTrue(checker.check(noSettings, null).isOK());

		// The corrected file must equal the original text character for character.
		assertEquals(TestProjects.CPROJECT, TestProjects.read(project, ".cproject"));
		assertEquals(misspelt, TestProjects.read(noSettings, ".cproject"));
		// Polls up to 100 times at 50 ms, about 5 s, because the PATH markers may go only after
		// check returns. It stops once at most one marker is left.
		for (int i = 0; i < 100 && problems(project).size() > 1; i++) {
			Thread.sleep(50);
		}
		assertEquals(List.of("other"), problems(project));
	}

	@Test
	void theArm32BareToolChainIsMarked() throws Exception {
		IProject arm32 = TestProjects.create("version", ".cproject", TestProjects.CPROJECT);
		// Replacing the tool-chain id gives a project the version checker must leave alone.
		IProject other = TestProjects.create("versionOther", ".cproject",
				TestProjects.CPROJECT.replace(TestProjects.TOOLCHAIN, "gnu.cross.toolchain"));
		IProject none = TestProjects.create("versionNone");
		IResourceChecker checker = new ToolchainVersionChecker();

		// The project's own tool chain draws a WARNING and exactly one marker.
		assertEquals(IStatus.WARNING, checker.check(arm32, null).getSeverity());
		assertEquals(1, problems(arm32).size());
		assertTrue(checker.check(other, null).isOK());
		assertFalse(problems(other).size() > 0);
		// A project without a .cproject is OK and gets no marker.
		assertTrue(checker.check(none, null).isOK());
		assertEquals(List.of(), problems(none));
	}
}
