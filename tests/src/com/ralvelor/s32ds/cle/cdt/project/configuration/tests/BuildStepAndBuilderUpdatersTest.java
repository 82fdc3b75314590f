/*
 * Checks the updaters for the pre-build step, the post-build step and the builder attributes
 * against the default configuration of a project made from TestProjects.CPROJECT. Each test runs
 * an update and checks the returned status's source and target values. It then reads the changed
 * attributes back from the project's elements, so it proves both the report and the write. A
 * repeated update that would change nothing is expected to return Status.CANCEL_STATUS itself.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.ProjectConfigurationUtils;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.ProjectSettingsUpdater;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.ProjectSettingsUpdaters;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.BuildStepUpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.BuilderAttributeUpdateStatus;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class BuildStepAndBuilderUpdatersTest {

	/**
	 * Takes the first configuration element, which these tests treat as the default configuration
	 * that the updaters change. It is looked up again after each update, so it shows the stored
	 * state.
	 */
	private static Element debug(IProject project) throws Exception {
		return TestProjects.elements(project, "configuration").get(0);
	}

	@Test
	void preBuildStepsAreJoinedAndAnUnchangedStepIsCancelled() throws Exception {
		IProject project = TestProjects.create("preBuild", ".cproject", TestProjects.CPROJECT);
		IConfiguration configuration = ProjectConfigurationUtils.getDefaultConfiguration(project);
		ProjectSettingsUpdater updater = ProjectSettingsUpdaters.getPreBuildStepUpdater();

		// ADD on a step that already holds make gen appends the new command after " && ", and the
		// announcement text is joined the same way.
		BuildStepUpdateStatus status = (BuildStepUpdateStatus) updater.update(configuration, "make check", "Checking",
				UpdateOperation.ADD);

		assertTrue(status.isPreBuildStep());
		assertEquals("make gen", status.getSourceCommand());
		assertEquals("make gen && make check", status.getTargetCommand());
		assertEquals("make gen && make check", debug(project).getAttribute("prebuildStep"));
		assertEquals("Generating && Checking", debug(project).getAttribute("preannouncebuildStep"));
		// Adding the same command again changes nothing, so the updater hands back the shared
		// CANCEL_STATUS instance. assertSame checks identity, not just severity.
		assertSame(Status.CANCEL_STATUS, updater.update(configuration, "make check", "Checking", UpdateOperation.ADD));

		// REMOVE takes out make gen together with its separator: "make gen && make check" becomes
		// "make check", not " && make check".
		updater.update(configuration, "make gen", "Generating", UpdateOperation.REMOVE);
		assertEquals("make check", debug(project).getAttribute("prebuildStep"));
	}

	@Test
	void postBuildStepsAreReplacedAndCleaned() throws Exception {
		IProject project = TestProjects.create("postBuild", ".cproject", TestProjects.CPROJECT);
		IConfiguration configuration = ProjectConfigurationUtils.getDefaultConfiguration(project);
		ProjectSettingsUpdater updater = ProjectSettingsUpdaters.getPostBuildStepUpdater();

		// The empty source command shows the project's post-build step starts empty.
		// REPLACE_EXISTING then sets both the command and its announcement.
		BuildStepUpdateStatus status = (BuildStepUpdateStatus) updater.update(configuration, "objcopy", "Copying",
				UpdateOperation.REPLACE_EXISTING);
		assertFalse(status.isPreBuildStep());
		assertEquals("", status.getSourceCommand());
		assertEquals("objcopy", status.getTargetCommand());
		assertEquals("objcopy", debug(project).getAttribute("postbuildStep"));
		assertEquals("Copying", debug(project).getAttribute("postannouncebuildStep"));

		// CLEAN_EXISTING reports the old objcopy as the source command and leaves postbuildStep
		// empty.
		status = (BuildStepUpdateStatus) updater.update(configuration, "", "", UpdateOperation.CLEAN_EXISTING);
		assertEquals("objcopy", status.getSourceCommand());
		assertEquals("", debug(project).getAttribute("postbuildStep"));
	}

	@Test
	void onlyTheIncrementalBuildTargetIsUpdated() throws Exception {
		IProject project = TestProjects.create("builder", ".cproject", TestProjects.CPROJECT);
		IConfiguration configuration = ProjectConfigurationUtils.getDefaultConfiguration(project);
		ProjectSettingsUpdater updater = ProjectSettingsUpdaters.getBuilderAttributesUpdater();

		BuilderAttributeUpdateStatus status = (BuilderAttributeUpdateStatus) updater.update(configuration,
				"incrementalBuildTarget", "build", UpdateOperation.REPLACE_EXISTING);

		// List.copyOf lets the status's collections, whatever their class, compare with List.of.
		// The project's incremental target all becomes build.
		assertEquals(List.of("all"), List.copyOf(status.getSourceValues()));
		assertEquals(List.of("build"), List.copyOf(status.getTargetValues()));
		assertEquals("build", TestProjects.elements(project, "builder").get(0).getAttribute("incrementalBuildTarget"));
		// Replacing with the value already stored is a no-op and again yields the shared
		// CANCEL_STATUS.
		assertSame(Status.CANCEL_STATUS,
				updater.update(configuration, "incrementalBuildTarget", "build", UpdateOperation.REPLACE_EXISTING));
		// The builder updater accepts only incrementalBuildTarget: cleanBuildTarget gives an ERROR
		// status, and its stored value clean stays in place.
		assertEquals(IStatus.ERROR,
				updater.update(configuration, "cleanBuildTarget", "x", UpdateOperation.REPLACE_EXISTING).getSeverity());
		assertEquals("clean", TestProjects.elements(project, "builder").get(0).getAttribute("cleanBuildTarget"));
	}
}
