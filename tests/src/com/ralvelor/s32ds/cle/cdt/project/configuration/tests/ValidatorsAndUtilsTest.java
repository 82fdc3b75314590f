/*
 * Exercises option validation against the shared fixture, the ProjectConfigurationUtils lookups of
 * configurations, tool chain ids and referenced projects, ProjectSettingsValidators.hasSettings,
 * and how the option listener maps an option to its configuration. Each test creates its own named
 * projects through TestProjects, so their state does not mix.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.ProjectConfigurationUtils;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.OptionUpdateValueChangeListener;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.validators.OptionsValidator;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.validators.ProjectSettingsValidators;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;

class ValidatorsAndUtilsTest {

	@Test
	void optionValuesAreValidatedOnTheToolChainAndTheTools() throws Exception {
		IProject project = TestProjects.create("validate", ".cproject", TestProjects.CPROJECT);
		IConfiguration configuration = ProjectConfigurationUtils.getDefaultConfiguration(project);
		OptionsValidator validator = ProjectSettingsValidators.getOptionValidator();

		// Per these assertions, the three-argument form passes only the fixture's value:
		// "level.o0" passes and "level.o2" fails. With false, "level.o2" passes, yet the include
		// path "inc" fails and " inc " with spaces passes in the default form.
		assertTrue(validator.validateOption(configuration, "tc.option.level", "level.o0").isOK());
		assertEquals(IStatus.ERROR, validator.validateOption(configuration, "tc.option.level", "level.o2").getSeverity());
		assertTrue(validator.validateOption(configuration, "tc.option.level", "level.o2", false).isOK());
		assertTrue(validator.validateOption(configuration, "gnu.c.compiler.option.include.paths", " inc ").isOK());
		assertEquals(IStatus.ERROR,
				validator.validateOption(configuration, "gnu.c.compiler.option.include.paths", "inc", false).getSeverity());
		assertEquals(IStatus.ERROR,
				validator.validateOption(configuration, "gnu.c.link.option.libs", "m, pthread").getSeverity());
		assertTrue(validator.validateOption(configuration, "tc.option.debugging", "false").isOK());
		// A null option id or a null configuration returns the shared CANCEL_STATUS instance,
		// checked by identity.
		assertSame(Status.CANCEL_STATUS, validator.validateOption(configuration, null, "x"));
		assertSame(Status.CANCEL_STATUS, validator.validateOption(null, "tc.option.level", "x"));

		// The result holds one child per map entry and takes ERROR because the libs value
		// "pthread" fails, while "level.o0" passes.
		IStatus all = validator.validateOptions(configuration,
				Map.of("tc.option.level", "level.o0", "gnu.c.link.option.libs", "pthread"));
		assertEquals(IStatus.ERROR, all.getSeverity());
		assertEquals(2, all.getChildren().length);
	}

	@Test
	void projectHelpersReadTheProjectsConfigurations() throws Exception {
		IProject project = TestProjects.create("utils", ".cproject", TestProjects.CPROJECT);
		// core1 matches the first reference in Debug, and no project is made for "missing".
		// contextOnly has a prefs file but no .cproject.
		IProject core = TestProjects.create("core1");
		IProject settings = TestProjects.create("contextOnly", ".settings/com.ralvelor.s32ds.cle.runtime.component.prefs",
				"com.ralvelor.s32ds.cle.runtime.component.registry.archetype.toolchain.id=gnu.toolchain\n");

		assertEquals("Debug", ProjectConfigurationUtils.getDefaultConfiguration(project).getName());
		assertEquals(TestProjects.TOOLCHAIN, ProjectConfigurationUtils.getDefaultToolChainId(project));
		// Without a .cproject, the tool chain id comes from the prefs key written above.
		assertEquals("gnu.toolchain", ProjectConfigurationUtils.getDefaultToolChainId(settings));
		assertEquals(List.of("Debug", "Release"), ProjectConfigurationUtils.getProjectConfigurations(project).stream()
				.map(IConfiguration::getName).collect(Collectors.toList()));
		assertEquals(List.of(), ProjectConfigurationUtils.getProjectConfigurations(settings));
		// Only core1 is returned, because the "missing" reference has no project. After core1 is
		// closed below, it is left out too.
		assertEquals(List.of(core), ProjectConfigurationUtils.getMultiCoreProjects(
				ProjectConfigurationUtils.getDefaultConfiguration(project)));
		// True while .settings exists (the platform makes it for a new project) and false once
		// that folder is deleted.
		assertTrue(ProjectSettingsValidators.hasSettings(project));
		project.getFolder(".settings").delete(true, null);
		assertFalse(ProjectSettingsValidators.hasSettings(project));

		core.close(null);
		assertEquals(List.of(), ProjectConfigurationUtils.getMultiCoreProjects(
				ProjectConfigurationUtils.getDefaultConfiguration(project)));
		// A closed project gives an empty list rather than its configurations.
		project.close(null);
		assertEquals(List.of(), ProjectConfigurationUtils.getProjectConfigurations(project));
	}

	@Test
	void aChangedToolOptionLeadsToItsConfiguration() throws Exception {
		IProject project = TestProjects.create("listener", ".cproject", TestProjects.CPROJECT);
		IConfiguration configuration = ProjectConfigurationUtils.getDefaultConfiguration(project);
		// A local subclass gives the test a way to call the listener's getConfiguration on an
		// option.
		class Listener extends OptionUpdateValueChangeListener {
			IConfiguration of(IOption option) {
				return getConfiguration(option);
			}
		}

		// A tool's option leads back to cfg.debug, while an option held directly by the tool chain
		// gives null.
		IConfiguration owner = new Listener().of(configuration.getTools()[0].getOptions()[0]);
		assertEquals("cfg.debug", owner.getId());
		assertNull(new Listener().of(configuration.getToolChain().getOptions()[0]));
	}
}
