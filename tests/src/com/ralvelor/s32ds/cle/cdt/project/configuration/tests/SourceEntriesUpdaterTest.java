/*
 * Tests that the source-entries updater adds, removes, excludes, replaces and clears the Debug
 * configuration's source entries, checking each step against the .cproject file read back from
 * disk. A single project is changed step by step, so each assertion depends on the calls before
 * it.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.ProjectConfigurationUtils;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.ProjectSettingsUpdater;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.ProjectSettingsUpdaters;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

class SourceEntriesUpdaterTest {

	/** Each entry of Debug, read from disk, as name, flags and exclusions; names are stored project-relative. */
	private static List<String> entries(IProject project) throws Exception {
		// Each entry becomes one "name flags excluding" string, so an assertion compares the whole
		// list in order. A missing attribute reads as an empty string, so an entry with no
		// exclusions ends in a space, as in "src 24 ".
		return TestProjects.elements(project, "entry").stream()
				.map(e -> e.getAttribute("name") + " " + e.getAttribute("flags") + " " + e.getAttribute("excluding"))
				.collect(Collectors.toList());
	}

	@Test
	void entriesAreAddedRemovedExcludedAndCleaned() throws Exception {
		IProject project = TestProjects.create("sources", ".cproject", TestProjects.CPROJECT);
		IConfiguration configuration = ProjectConfigurationUtils.getDefaultConfiguration(project);
		ProjectSettingsUpdater updater = ProjectSettingsUpdaters.getSourceEntriesUpdater();

		assertTrue(updater.update(configuration, null, List.of("/sources/lib", "/sources/lib2"), UpdateOperation.ADD)
				.isOK());
		// The existing src entry stays first and the new ones follow in the order given, stored
		// relative to the project: "/sources/lib" is written as "lib".
		assertEquals(List.of("src 24 ", "lib 24 ", "lib2 24 "), entries(project));

		updater.update(configuration, null, "/sources/lib2", UpdateOperation.REMOVE);
		// A path inside a kept entry is not dropped as an entry. It becomes an exclusion of that
		// entry, joined with "|" in call order, so lib ends with "gen|test".
		updater.update(configuration, null, "/sources/lib/gen", UpdateOperation.REMOVE);
		updater.update(configuration, null, "/sources/lib/test", UpdateOperation.REMOVE);
		assertEquals(List.of("src 24 ", "lib 24 gen|test"), entries(project));

		// Per the next assertion, a path inside lib adds "doc" to its exclusions, while
		// "/sources/src", already an entry, leaves the list unchanged.
		updater.update(configuration, null, "/sources/lib/doc", UpdateOperation.REPLACE_EXISTING);
		updater.update(configuration, null, "/sources/src", UpdateOperation.REPLACE_EXISTING);
		assertEquals(List.of("src 24 ", "lib 24 gen|test|doc"), entries(project));
		// A null configuration is reported as an ERROR status, not thrown.
		assertEquals(IStatus.ERROR, updater.update(null, null, "/sources/lib", UpdateOperation.ADD).getSeverity());

		// The value is empty because CLEAN_EXISTING drops every entry, leaving no entry element in
		// the file.
		updater.update(configuration, null, "", UpdateOperation.CLEAN_EXISTING);
		assertEquals(List.of(), entries(project));
	}
}
