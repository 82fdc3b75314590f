/* Stand-in for Eclipse CDT's project model and managed build (stubs/): only the members that the plug-in calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

import com.ralvelor.s32ds.ext.ide.resources.WorkspaceResources;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A project's CDT build settings, kept in the project's .cproject file. One DOM document serves as the
 * project description and as the managed build info; it is read again whenever the file's text differs
 * from what was last read or written, and edits are written back through the workspace. Elements are
 * found by CDT's tag names at any depth.
 */
public class ManagedProject implements ICProjectDescription, IManagedBuildInfo, IManagedProject {
	private static final String FILE = ".cproject"; //$NON-NLS-1$
	private static final Map<IProject, ManagedProject> PROJECTS = new HashMap<>();

	private final IProject project;
	private final Document document;
	private String text;

	private ManagedProject(IProject project, Document document, String text) {
		this.project = project;
		this.document = document;
		this.text = text;
	}

	/** Returns null for a project without a readable .cproject file. */
	public static synchronized ManagedProject get(IProject project) {
		IFile file = project.getFile(FILE);
		if (!file.exists()) {
			return null;
		}
		try {
			String text = WorkspaceResources.getFileContents(file);
			ManagedProject managedProject = PROJECTS.get(project);
			if (managedProject == null || !text.equals(managedProject.text)) {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(text)));
				managedProject = new ManagedProject(project, document, text);
				PROJECTS.put(project, managedProject);
			}
			return managedProject;
		} catch (CoreException | ParserConfigurationException | SAXException | IOException e) {
			ILog.of(ManagedProject.class).error("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
			return null;
		}
	}

	public synchronized void save() throws CoreException {
		StringWriter writer = new StringWriter();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
		} catch (TransformerException e) {
			throw new CoreException(Status.error("Cannot write " + project.getFile(FILE).getFullPath(), e)); //$NON-NLS-1$
		}
		text = writer.toString();
		WorkspaceResources.setFileContents(project.getFile(FILE), text, null);
	}

	/** Configuration elements without an id, such as those of CDT's refresh scope, are not configurations. */
	@Override
	public Configuration[] getConfigurations() {
		return BuildObject.elements(document.getDocumentElement(), "configuration").stream() //$NON-NLS-1$
				.filter(element -> element.hasAttribute("id")) //$NON-NLS-1$
				.map(element -> new Configuration(element, this)).toArray(Configuration[]::new);
	}

	@Override
	public ICConfigurationDescription getConfigurationByName(String name) {
		return Arrays.stream(getConfigurations()).filter(c -> c.getName().equals(name)).findFirst().orElse(null);
	}

	@Override
	public IProject getProject() {
		return project;
	}

	/** The file's first configuration. */
	@Override
	public IConfiguration getDefaultConfiguration() {
		Configuration[] configurations = getConfigurations();
		// The first configuration in the file stands for the default here; CDT gives the
		// configuration set as default, which need not be the first.
		return configurations.length > 0 ? configurations[0] : null;
	}

	@Override
	public IManagedProject getManagedProject() {
		return this;
	}
}
