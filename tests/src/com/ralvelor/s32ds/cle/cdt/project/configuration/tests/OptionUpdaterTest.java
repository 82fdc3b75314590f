/*
 * Checks the option updater on tool-chain and tool options of a project built from
 * TestProjects.CPROJECT. Updates go in either as a batch of SettingsUpdateData or as one id with
 * values. The id is matched as a regular expression against option ids, and TC.OPTION.LEVEL
 * finding tc.option.level shows the match ignores case. The returned status holds one
 * OptionUpdateStatus child per changed option, and each test reads the stored values back through
 * TestProjects.optionValues.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.ProjectConfigurationUtils;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.ProjectSettingsUpdater;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.ProjectSettingsUpdaters;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.SettingsUpdateData;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.OptionUpdateStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

class OptionUpdaterTest {
	private final ProjectSettingsUpdater updater = ProjectSettingsUpdaters.getOptionUpdater();

	@Test
	void optionsOfTheToolChainAndTheToolsAreUpdatedAndSaved() throws Exception {
		IProject project = TestProjects.create("options", ".cproject", TestProjects.CPROJECT);
		IConfiguration configuration = ProjectConfigurationUtils.getDefaultConfiguration(project);

		// One batch covers every operation: list add, enumerated replace, boolean and string add,
		// list remove and list clean.
		IStatus result = updater.update(configuration, List.of(
				new SettingsUpdateData("gnu.c.compiler.option.include.paths", List.of("inc", "inc2"), UpdateOperation.ADD),
				new SettingsUpdateData("TC.OPTION.LEVEL", List.of("level.o2"), UpdateOperation.REPLACE_EXISTING),
				new SettingsUpdateData("tc.option.debugging", List.of("true"), UpdateOperation.ADD),
				new SettingsUpdateData("gnu.c.compiler.option.misc.other", List.of("-g"), UpdateOperation.ADD),
				new SettingsUpdateData("gnu.c.link.option.libs", List.of("m"), UpdateOperation.REMOVE),
				new SettingsUpdateData("gnu.c.compiler.option.preprocessor.def.symbols", List.of(), UpdateOperation.CLEAN_EXISTING)));

		assertTrue(result.isOK(), result.toString());
		// Children are keyed by option id so the checks do not depend on the order in which the
		// updater visits options.
		Map<String, OptionUpdateStatus> statuses = new HashMap<>();
		for (IStatus child : result.getChildren()) {
			statuses.put(((OptionUpdateStatus) child).getOptionId(), (OptionUpdateStatus) child);
		}
		// Six entries mean each of the six updates produced its own status, and no two shared an
		// option id.
		assertEquals(6, statuses.size());
		OptionUpdateStatus includes = statuses.get("gnu.c.compiler.option.include.paths");
		// The project's include paths start as inc. Adding inc and inc2 appends only inc2 and
		// lists inc as skipped.
		assertEquals(List.of("inc"), new ArrayList<>(includes.getSourceValues()));
		assertEquals(List.of("inc", "inc2"), new ArrayList<>(includes.getTargetValues()));
		assertEquals(Set.of("inc"), includes.getSkippedValues());
		// The status carries the configuration's name, Debug, not its id.
		assertEquals("Debug", includes.getConfigurationName());
		// Looked up by the option's own lower-case id, since the status records the matched option
		// rather than the given pattern. The project's level was level.o0.
		assertEquals(List.of("level.o0"), new ArrayList<>(statuses.get("tc.option.level").getSourceValues()));

		assertEquals(List.of("inc", "inc2"), TestProjects.optionValues(project, "gnu.c.compiler.option.include.paths"));
		assertEquals(List.of("level.o2"), TestProjects.optionValues(project, "tc.option.level"));
		// Boolean and string options are read here as one-element lists.
		assertEquals(List.of("true"), TestProjects.optionValues(project, "tc.option.debugging"));
		assertEquals(List.of("-g"), TestProjects.optionValues(project, "gnu.c.compiler.option.misc.other"));
		// Removing m empties the libraries, so m was their only value.
		assertEquals(List.of(), TestProjects.optionValues(project, "gnu.c.link.option.libs"));
		// CLEAN_EXISTING with no values clears the defined symbols.
		assertEquals(List.of(), TestProjects.optionValues(project, "gnu.c.compiler.option.preprocessor.def.symbols"));
	}

	@Test
	void theIdIsAPatternAndAddingAnExistingValueIsReportedAsSkipped() throws Exception {
		IProject project = TestProjects.create("optionPattern", ".cproject", TestProjects.CPROJECT);
		IConfiguration configuration = ProjectConfigurationUtils.getDefaultConfiguration(project);

		// The escaped dots and the alternation make the pattern match exactly two option ids: the
		// C include paths and the linker libraries.
		IStatus result = updater.update(configuration, "gnu\\.c\\.(compiler\\.option\\.include\\.paths|link\\.option\\.libs)",
				List.of("m", "inc"), UpdateOperation.ADD);

		// Both options get m and inc. Each already holds one of the two, so each status skips
		// exactly one value.
		assertEquals(2, result.getChildren().length);
		for (IStatus child : result.getChildren()) {
			assertEquals(1, ((OptionUpdateStatus) child).getSkippedValues().size());
		}
		// New values are appended in the given order after the old ones: include paths [inc] gain
		// m, and libraries [m] gain inc.
		assertEquals(List.of("inc", "m"), TestProjects.optionValues(project, "gnu.c.compiler.option.include.paths"));
		assertEquals(List.of("m", "inc"), TestProjects.optionValues(project, "gnu.c.link.option.libs"));
	}

	@Test
	void anEmptyValueToAddIsAnError() throws Exception {
		IProject project = TestProjects.create("optionEmpty", ".cproject", TestProjects.CPROJECT);
		IConfiguration configuration = ProjectConfigurationUtils.getDefaultConfiguration(project);

		// ADD with an empty value and REMOVE with no values are both rejected, and nothing is
		// written, so level.o0 survives.
		assertEquals(IStatus.ERROR, updater.update(configuration, "tc.option.level", "", UpdateOperation.ADD).getSeverity());
		assertEquals(IStatus.ERROR, updater.update(configuration, "tc.option.level", List.of(), UpdateOperation.REMOVE).getSeverity());
		assertEquals(List.of("level.o0"), TestProjects.optionValues(project, "tc.option.level"));
	}
}
