/*
 * Checks the updater that edits the launch configuration belonging to a build configuration. The
 * first test creates a C application launch tied to project launch and build configuration id
 * cfg.debug. It then runs add, replace, remove and clean updates on string, list, boolean and
 * integer attributes, and reads the results back through the launch manager and from the saved
 * .launch file. The second test expects an error naming the configuration id and the project when
 * no launch refers to the configuration.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.ProjectConfigurationUtils;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.ProjectSettingsUpdater;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.ProjectSettingsUpdaters;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.LaunchConfigurationAttributeUpdateStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.junit.jupiter.api.Test;

class LaunchConfigurationUpdaterTest {
	private final ProjectSettingsUpdater updater = ProjectSettingsUpdaters.getLaunchConfigurationUpdater();

	/** The attributes of the project's launch configuration, as the launch manager finds it now. */
	private static Map<String, Object> attributes(String name) throws Exception {
		// Looks the launch up by name on every call rather than keeping the working copy, so it
		// sees only what the updater saved.
		for (ILaunchConfiguration configuration : DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations()) {
			if (configuration.getName().equals(name)) {
				return configuration.getAttributes();
			}
		}
		// An unknown name fails the test instead of returning null.
		throw new AssertionError("no launch configuration " + name);
	}

	/** The old and new values of the single attribute status that the update returned. */
	private static List<List<String>> change(IStatus result) {
		// The status text becomes the failure message, so a failed update shows its reason before
		// the cast below can fail.
		assertTrue(result.isOK(), result.toString());
		// Only the first child is read; callers use this where exactly one attribute changed.
		LaunchConfigurationAttributeUpdateStatus status = (LaunchConfigurationAttributeUpdateStatus) result.getChildren()[0];
		// Copies into ArrayLists so the values compare equal to List.of whatever collection type
		// the status returns.
		return List.of(new ArrayList<>(status.getSourceValues()), new ArrayList<>(status.getTargetValues()));
	}

	@Test
	void attributesOfTheLaunchConfigurationOfTheBuildConfigurationAreUpdatedAndSaved() throws Exception {
		IProject project = TestProjects.create("launch", ".cproject", TestProjects.CPROJECT);
		IConfiguration configuration = ProjectConfigurationUtils.getDefaultConfiguration(project);
		// The launch is created in the project under the name launch Debug. The two
		// org.eclipse.cdt.launch attributes tie it to project launch and build configuration
		// cfg.debug, which the default configuration is expected to have.
		ILaunchConfigurationWorkingCopy launch = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("org.eclipse.cdt.launch.applicationLaunchType").newInstance(project, "launch Debug");
		launch.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "launch");
		launch.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", "cfg.debug");
		launch.setAttribute("args", "-q");
		launch.setAttribute("list", List.of("a", "b"));
		launch.setAttribute("flag", false);
		launch.setAttribute("port", 2331);
		launch.doSave();

		// ADD on a string attribute appends the text as given: "-q" plus " -x" gives "-q -x", so
		// the leading space acts as the separator.
		assertEquals(List.of(List.of("-q"), List.of("-q -x")), change(updater.update(configuration, "args", " -x", UpdateOperation.ADD)));
		// For a list attribute a given string can hold several values split by ", ": "c, d" and
		// "e" end up as c, d, e after a and b, as the check below shows.
		assertEquals(2, updater.update(configuration, "list", List.of("c, d", "e"), UpdateOperation.ADD).getChildren().length);
		// An attribute the launch lacks is reported with the empty string as its old value.
		assertEquals(List.of(List.of(""), List.of("v")), change(updater.update(configuration, "new", "v", UpdateOperation.ADD)));
		// Replacement values arrive as text and the status reports them as strings. The saved
		// attributes below stay a Boolean and an Integer, so the updater must keep each
		// attribute's existing type.
		assertEquals(List.of(List.of("false"), List.of("true")),
				change(updater.update(configuration, "flag", "true", UpdateOperation.REPLACE_EXISTING)));
		assertEquals(List.of(List.of("2331"), List.of("3333")),
				change(updater.update(configuration, "port", "3333", UpdateOperation.REPLACE_EXISTING)));
		Map<String, Object> attributes = attributes("launch Debug");
		assertEquals("-q -x", attributes.get("args"));
		assertEquals(List.of("a", "b", "c", "d", "e"), attributes.get("list"));
		assertEquals("v", attributes.get("new"));
		assertEquals(true, attributes.get("flag"));
		assertEquals(3333, attributes.get("port"));
		// Reads the .launch file from the project to prove the change reached disk, not only the
		// launch manager.
		assertTrue(TestProjects.read(project, "launch Debug.launch").contains("<listEntry value=\"e\"/>"));

		// REMOVE takes the same text back off: "-q -x" minus " -x" is "-q".
		assertEquals(List.of(List.of("-q -x"), List.of("-q")), change(updater.update(configuration, "args", " -x", UpdateOperation.REMOVE)));
		// Removing "a, c" from a, b, c, d, e leaves b, d, e.
		updater.update(configuration, "list", "a, c", UpdateOperation.REMOVE);
		assertEquals(List.of("b", "d", "e"), attributes("launch Debug").get("list"));
		// CLEAN_EXISTING empties the list attribute to an empty list and leaves args untouched.
		updater.update(configuration, "list", "", UpdateOperation.CLEAN_EXISTING);
		assertEquals("-q", attributes("launch Debug").get("args"));
		assertEquals(List.of(), attributes("launch Debug").get("list"));
	}

	@Test
	void aBuildConfigurationWithoutLaunchConfigurationIsAnError() throws Exception {
		IProject project = TestProjects.create("noLaunch", ".cproject", TestProjects.CPROJECT);
		// The second configuration, cfg.release, has no launch configuration referring to it.
		IConfiguration release = ProjectConfigurationUtils.getProjectConfigurations(project).get(1);

		IStatus result = updater.update(release, "args", "-x", UpdateOperation.ADD);

		assertEquals(IStatus.ERROR, result.getSeverity());
		// The message must name both the configuration id and the project in single quotes.
		assertTrue(result.getMessage().contains("'cfg.release'") && result.getMessage().contains("'noLaunch'"), result.getMessage());
	}
}
