/*
 * Checks the update status types: a status reports the plug-in id of its started bundle, and each
 * of the five kinds survives convertToXml followed by UpdateStatus.createUpdateStatus with its
 * class, identifier and values intact. An unrecognised element makes createUpdateStatus throw
 * IllegalArgumentException. The loop compares source, target and skipped values as sets, so their
 * order and duplicates are not checked there.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.BuildStepUpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.BuilderAttributeUpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.LaunchConfigurationAttributeUpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.OptionUpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.SourceEntriesUpdateStatus;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.status.UpdateStatus;

import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class UpdateStatusXmlTest {

	@Test
	void statusesCarryTheIdOfTheBundleThatTheFrameworkStarted() {
		// Asserting that the bundle is ACTIVE ties the plug-in id check to a bundle that the
		// framework actually started.
		Bundle bundle = FrameworkUtil.getBundle(UpdateStatus.class);
		UpdateStatus status = new OptionUpdateStatus("opt", "Debug", "");
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertEquals("com.ralvelor.s32ds.cle.cdt.project.configuration.core", status.getPlugin());
	}

	@Test
	void eachKindIsExportedAndImportedAgain() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element holder = document.createElement("updates");
		OptionUpdateStatus option = new OptionUpdateStatus("gnu.opt", "Debug", "");
		option.setSourceValues(List.of("a"));
		option.setTargetValues(List.of("a", "b"));
		option.setSkippedValues(List.of("a"));
		// The final true marks a prebuild step, which isPreBuildStep must report again after the
		// round trip.
		BuildStepUpdateStatus step = new BuildStepUpdateStatus("Debug", "", true);
		step.setSourceValues("make", "Making");
		step.setTargetValues("make && gen", "Making");
		UpdateStatus builder = new BuilderAttributeUpdateStatus("incrementalBuildTarget", "Debug", "");
		builder.setSourceValue("all");
		builder.setTargetValue("build");
		UpdateStatus launch = new LaunchConfigurationAttributeUpdateStatus("gdb.args", "Debug", "");
		launch.setSourceValue("-q");
		launch.setTargetValue("-q -x");
		SourceEntriesUpdateStatus entries = new SourceEntriesUpdateStatus("Debug");
		// Flags 24 and the exclusion "gen" give the round trip non-default values to keep.
		entries.setSourceEntries(new ICSourceEntry[] { new CSourceEntry("/p/src", new IPath[] { new Path("gen") }, 24) });

		for (UpdateStatus status : List.of(option, step, builder, launch, entries)) {
			// convertToXml adds its element under holder and returns it. createUpdateStatus picks
			// the status kind from that element and rebuilds it for the "Debug" configuration.
			UpdateStatus copy = UpdateStatus.createUpdateStatus(status.convertToXml(document, holder), "Debug");
			assertEquals(status.getClass(), copy.getClass());
			assertEquals(status.getIdentifier(), copy.getIdentifier());
			assertEquals(new HashSet<>(status.getSourceValues()), new HashSet<>(copy.getSourceValues()));
			assertEquals(new HashSet<>(status.getTargetValues()), new HashSet<>(copy.getTargetValues()));
			assertEquals(new HashSet<>(status.getSkippedValues()), new HashSet<>(copy.getSkippedValues()));
		}
		// One child per status shows that each convertToXml call appends to holder instead of
		// replacing earlier output.
		assertEquals(5, holder.getChildNodes().getLength());
		// The loop checks only the shared value sets, so the step is converted again here to check
		// its own fields: the prebuild flag, the target command and the source description.
		BuildStepUpdateStatus stepCopy = (BuildStepUpdateStatus) UpdateStatus.createUpdateStatus(
				step.convertToXml(document, holder), "Debug");
		assertTrue(stepCopy.isPreBuildStep());
		assertEquals("make && gen", stepCopy.getTargetCommand());
		assertEquals("Making", stepCopy.getSourceDescription());
		// The entry keeps its leading-slash name, its flags 24 and its one exclusion path,
		// compared here field by field.
		ICSourceEntry entry = ((SourceEntriesUpdateStatus) UpdateStatus.createUpdateStatus(
				entries.convertToXml(document, holder), "Debug")).getSourceEntries()[0];
		assertEquals("/p/src", entry.getName());
		assertEquals(24, entry.getFlags());
		assertArrayEquals(new IPath[] { new Path("gen") }, entry.getExclusionPatterns());
	}

	@Test
	void anUnknownElementIsRejected() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The tag name matches no status kind.
		assertThrows(IllegalArgumentException.class,
				() -> UpdateStatus.createUpdateStatus(document.createElement("unknown"), "Debug"));
	}
}
