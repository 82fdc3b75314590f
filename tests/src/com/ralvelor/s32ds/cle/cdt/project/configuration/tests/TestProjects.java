/*
 * Builds workspace projects for the tests and reads their .cproject files back from disk with
 * plain DOM, apart from the CDT model. create replaces any project of the same name and then
 * writes the given files through write. elements and optionValues parse the file afresh on each
 * call, so they see what was last saved. CPROJECT is the shared fixture: a Debug configuration
 * with options of several value types, a prebuild step, a builder, one source entry and two
 * project references, plus a bare Release configuration.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Workspace projects laid out by the tests, and a plain DOM read of their .cproject files. */
final class TestProjects {
	/**
	 * Substituted for every TOOLCHAIN in CPROJECT, so Debug's tool chain gets this id as
	 * superClass and this id plus ".7" as its own id.
	 */
	static final String TOOLCHAIN = "com.ralvelor.s32ds.cle.arm.mbs.arm32.bare.toolchain";

	/** Two configurations; Debug's tool chain and tools hold options of several value types. */
	static final String CPROJECT = """
			<?xml version="1.0" encoding="UTF-8" standalone="no"?>
			<?fileVersion 4.0.0?><cproject storage_type_id="org.eclipse.cdt.core.XmlProjectDescriptionStorage">
			<storageModule moduleId="org.eclipse.cdt.core.settings"><cconfiguration id="cfg.debug">
			<storageModule moduleId="cdtBuildSystem" version="4.0.0">
			<configuration id="cfg.debug" name="Debug" prebuildStep="make gen" preannouncebuildStep="Generating">
			<folderInfo id="cfg.debug." name="/" resourcePath="">
			<toolChain id="TOOLCHAIN.7" superClass="TOOLCHAIN">
			<option id="tc.debug.7" superClass="tc.option.debugging" valueType="boolean" value="false"/>
			<option id="tc.level.7" superClass="tc.option.level" valueType="enumerated" value="level.o0"/>
			<builder id="builder.7" superClass="gnu.builder" incrementalBuildTarget="all" cleanBuildTarget="clean"/>
			<tool id="tool.cc.7" superClass="gnu.c.compiler">
			<option id="cc.inc.7" superClass="gnu.c.compiler.option.include.paths" valueType="includePath"><listOptionValue value="inc"/></option>
			<option id="cc.def.7" superClass="gnu.c.compiler.option.preprocessor.def.symbols" valueType="definedSymbols"><listOptionValue value="A=1"/></option>
			<option id="cc.other.7" superClass="gnu.c.compiler.option.misc.other" valueType="string" value="-c"/>
			</tool>
			<tool id="tool.ld.7" superClass="gnu.c.link">
			<option id="ld.libs.7" superClass="gnu.c.link.option.libs" valueType="libs"><listOptionValue value="m"/></option>
			</tool>
			</toolChain></folderInfo>
			<sourceEntries><entry flags="VALUE_WORKSPACE_PATH|RESOLVED" kind="sourcePath" name="src"/></sourceEntries>
			<reference project="core1" configuration="cfg.core1"/><reference project="missing" configuration="cfg.m"/>
			</configuration></storageModule></cconfiguration>
			<cconfiguration id="cfg.release"><storageModule moduleId="cdtBuildSystem" version="4.0.0">
			<configuration id="cfg.release" name="Release"><folderInfo id="cfg.release." name="/" resourcePath="">
			<toolChain id="gnu.toolchain.8" superClass="gnu.toolchain"><builder id="builder.8" superClass="gnu.builder"/></toolChain>
			</folderInfo></configuration></storageModule></cconfiguration>
			</storageModule></cproject>
			""".replace("TOOLCHAIN", TOOLCHAIN);

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private TestProjects() {
	}

	/**
	 * A new open project holding the given files, given as path and text pairs, beside the .settings
	 * folder that the platform makes for a new project's encoding.
	 */
	static IProject create(String name, String... pathsAndTexts) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Deleting with content first means a rerun starts from an empty project instead of
		// reusing files left on disk by an earlier run.
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		// The arguments are read in pairs, so an odd count throws at the last path. With no
		// arguments, as in create("core1"), no file is written.
		for (int i = 0; i < pathsAndTexts.length; i += 2) {
			write(project, pathsAndTexts[i], pathsAndTexts[i + 1]);
		}
		return project;
	}

	static void write(IProject project, String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		// Only the immediate parent folder is created, as for ".settings/….prefs". A file directly
		// in the project has the project as parent, which is not an IFolder.
		if (file.getParent() instanceof IFolder && !file.getParent().exists()) {
			((IFolder) file.getParent()).create(true, true, null);
		}
		ByteArrayInputStream contents = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		// Existing files are overwritten with force and without local history, so a second write
		// replaces the text.
		if (file.exists()) {
			file.setContents(contents, true, false, null);
		} else {
			file.create(contents, true, null);
		}
	}

	static String read(IProject project, String path) throws Exception {
		// The file is read through its file-system location, so the text is whatever is on disk,
		// regardless of the workspace's view.
		return Files.readString(project.getFile(path).getLocation().toFile().toPath());
	}

	/** The elements of that tag in the project's .cproject file, read from disk with plain DOM. */
	static List<Element> elements(IProject project, String tag) throws Exception {
		// getElementsByTagName matches at any depth in document order, so elements from both
		// configurations are returned. Release has no option or entry elements in the fixture.
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(project.getFile(".cproject").getLocation().toFile()).getElementsByTagName(tag);
		List<Element> elements = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	/** The values of the option with that superClass, as read from disk: its value or its list values. */
	static List<String> optionValues(IProject project, String superClass) throws Exception {
		// The first option with that superClass in document order is the one used.
		for (Element option : elements(project, "option")) {
			if (option.getAttribute("superClass").equals(superClass)) {
				List<String> values = new ArrayList<>();
				NodeList list = option.getElementsByTagName("listOptionValue");
				for (int i = 0; i < list.getLength(); i++) {
					values.add(((Element) list.item(i)).getAttribute("value"));
				}
				// A value attribute wins. List options have none, so their listOptionValue values
				// are returned: "gnu.c.link.option.libs" gives ["m"], while "tc.option.level"
				// gives ["level.o0"].
				return option.hasAttribute("value") ? List.of(option.getAttribute("value")) : values;
			}
		}
		// Thrown as an AssertionError so that the calling test fails rather than erroring.
		throw new AssertionError("no option " + superClass);
	}
}
