package com.ralvelor.s32ds.cle.cdt.project.configuration.example;

import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Does the host IDE's part: imports the project folder named on the command line into the workspace (a
 * copy: the folder stays as it is), runs every checker registered on the checker extension point on it,
 * and prints each checker's status and the project's problem markers.
 */
public class CheckProjectApplication implements IApplication {
	private static final String CHECKERS = "com.ralvelor.s32ds.ext.cdt.core.resourceCheckers"; //$NON-NLS-1$
	/**
	 * Indexed by IStatus severity: OK 0, INFO 1, WARNING 2, ERROR 4. Slot 3 only fills the gap,
	 * and CANCEL (8) is handled in severity().
	 */
	private static final String[] SEVERITIES = { "OK", "INFO", "WARNING", "", "ERROR" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	/**
	 * Indexed by the marker severity attribute: SEVERITY_INFO 0, SEVERITY_WARNING 1,
	 * SEVERITY_ERROR 2.
	 */
	private static final String[] MARKER_SEVERITIES = { "INFO", "WARNING", "ERROR" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	@Override
	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		// With a wrong argument count the empty path is used, so the one check below rejects both
		// cases.
		Path folder = Paths.get(args.length == 1 ? args[0] : "").toAbsolutePath(); //$NON-NLS-1$
		if (args.length != 1 || !Files.isRegularFile(folder.resolve(".project"))) { //$NON-NLS-1$
			System.err.println("Not a project folder (no .project file): " + String.join(" ", args)); //$NON-NLS-1$ //$NON-NLS-2$
			return Integer.valueOf(1);
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription description = workspace
				.loadProjectDescription(org.eclipse.core.runtime.Path.fromOSString(folder.resolve(".project").toString())); //$NON-NLS-1$
		IProject project = workspace.getRoot().getProject(description.getName());
		// Copies into the default location of a project of that name, so the create below, with no
		// location, finds the files there. The copy fails if that folder already exists.
		copy(folder, workspace.getRoot().getLocation().append(project.getName()).toFile().toPath());
		description.setLocation(null);
		project.create(description, null);
		project.open(null);
		System.out.println("Project " + project.getName() + " at " + project.getLocation()); //$NON-NLS-1$ //$NON-NLS-2$

		// Checkers may leave work to workspace jobs, such as removing stale markers; those are awaited.
		List<Job> jobs = new CopyOnWriteArrayList<>();
		// Registered before the first checker and removed after the last, so only jobs scheduled
		// in between are awaited, not jobs that those jobs schedule later.
		IJobChangeListener listener = new JobChangeAdapter() {
			@Override
			public void scheduled(IJobChangeEvent event) {
				if (event.getJob() instanceof WorkspaceJob) {
					jobs.add(event.getJob());
				}
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(CHECKERS)) {
			IResourceChecker checker = (IResourceChecker) element.createExecutableExtension("class"); //$NON-NLS-1$
			IStatus status = checker.check(project, new NullProgressMonitor());
			System.out.println(checker.getClass().getName() + ": " + severity(status.getSeverity()) + " " //$NON-NLS-1$ //$NON-NLS-2$
					+ status.getMessage());
		}
		Job.getJobManager().removeJobChangeListener(listener);
		for (Job job : jobs) {
			job.join();
		}

		System.out.println("Problem markers:"); //$NON-NLS-1$
		for (IMarker marker : project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE)) {
			System.out.println("  " + MARKER_SEVERITIES[marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO)] + " " //$NON-NLS-1$ //$NON-NLS-2$
					+ marker.getResource().getFullPath() + ": " + marker.getAttribute(IMarker.MESSAGE, "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		workspace.save(true, null);
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
		// the application ends on its own once the checks are done
	}

	/**
	 * CANCEL is 8, past the end of SEVERITIES.
	 */
	private static String severity(int severity) {
		return severity == IStatus.CANCEL ? "CANCEL" : SEVERITIES[severity]; //$NON-NLS-1$
	}

	private static void copy(Path from, Path to) throws IOException {
		// Files.walk gives each directory before its contents, and the root relativizes to the
		// empty path. So the root maps onto to itself, and directories exist before their files
		// are copied.
		try (Stream<Path> paths = Files.walk(from)) {
			paths.forEach(path -> {
				try {
					Files.copy(path, to.resolve(from.relativize(path).toString()));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		}
	}
}
