/*
 * Keeps the running bundle in a static field that is set on start and cleared on stop, so other
 * classes reach the log and the bundle id through getInstance. Every status built here carries the
 * bundle's symbolic name as its plug-in id. Callers must only use it between start and stop,
 * because getInstance returns null outside that window.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator: creates the plug-in's statuses and writes them to the platform log.
 */
public class ProjectConfigurationCoreActivator extends Plugin {

	/**
	 * Null before start and again after stop.
	 */
	private static ProjectConfigurationCoreActivator instance;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start returns, so an activator whose base start threw is never
		// handed out.
		instance = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so callers stop getting the instance while the bundle is
		// shutting down.
		instance = null;
		super.stop(context);
	}

	public static ProjectConfigurationCoreActivator getInstance() {
		return instance;
	}

	public String getBundleId() {
		return getBundle().getSymbolicName();
	}

	public void log(IStatus status) {
		getLog().log(status);
	}

	public void logError(String message) {
		log(createError(message));
	}

	public void logError(String message, Throwable exception) {
		log(createError(message, exception));
	}

	public void logWarning(String message) {
		log(new Status(IStatus.WARNING, getBundleId(), message));
	}

	public IStatus createError(String message) {
		return createError(message, null);
	}

	public IStatus createError(String message, Throwable exception) {
		// The exception may be null, as createError(message) passes.
		return new Status(IStatus.ERROR, getBundleId(), message, exception);
	}

	public MultiStatus createMultiStatus() {
		// Starts with OK severity and an empty message; MultiStatus.add raises the severity to the
		// highest child severity as children are added.
		return new MultiStatus(getBundleId(), IStatus.OK, "", null); //$NON-NLS-1$
	}

	/**
	 * One status that carries all the given ones, with the highest of their severities.
	 */
	public IStatus createStatus(List<IStatus> statuses) {
		MultiStatus result = createMultiStatus();
		// An empty list gives an OK status with no children.
		statuses.forEach(result::add);
		return result;
	}
}
