/*
 * Supplies the shared plumbing for settings updaters. Each of the three update entry points throws
 * UnsupportedOperationException here, so a subclass overrides only the forms it supports. The
 * helpers turn failures into statuses: the argument checks raise CoreException internally and
 * validateArguments converts it to an error status, while handleException logs a CoreException and
 * returns its status. updateConfiguration saves the build info once a subclass has changed a
 * configuration.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.ProjectSettingsUpdater;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.SettingsUpdateData;
import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;

import java.util.Collection;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Base implementation of {@link ProjectSettingsUpdater}.
 *
 */
public class ProjectSettingsUpdaterBase implements ProjectSettingsUpdater {

	@Override
	public IStatus update(IConfiguration configuration, String name, String value, UpdateOperation operation) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IStatus update(IConfiguration configuration, String name, Collection<String> values,
			UpdateOperation operation) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IStatus update(IConfiguration configuration, Collection<SettingsUpdateData> optionsUpdateData) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Saves the build settings of the configuration's project.
	 */
	protected void updateConfiguration(IConfiguration configuration) {
		// The build info is saved for the whole owning project, and the second argument forces the
		// write.
		ManagedBuildManager.saveBuildInfo(configuration.getOwner().getProject(), true);
	}

	/**
	 * The doubled quotes print as single quotes, so type entry, name source and value src log
	 * Cannot update entry 'source' with value 'src'. The exception's own status is returned
	 * unchanged.
	 */
	protected static IStatus handleException(String type, String name, Object value, CoreException e) {
		ProjectConfigurationCoreActivator.getInstance()
				.logError(NLS.bind("Cannot update {0} ''{1}'' with value ''{2}''", new Object[] { type, name, value }), //$NON-NLS-1$
						e);
		return e.getStatus();
	}

	protected static IStatus handleException(String type, Collection<SettingsUpdateData> data, CoreException e) {
		ProjectConfigurationCoreActivator.getInstance().logError(NLS.bind("Cannot update {0} with ''{1}''", type, data), //$NON-NLS-1$
				e);
		return e.getStatus();
	}

	/**
	 * The checks run in order and stop at the first failure. A null configuration, attribute name
	 * or value each gives an error naming that argument; after that, an empty value gives value is
	 * empty. For example, an empty string fails with ADD but passes with CLEAN_EXISTING.
	 */
	protected IStatus validateArguments(IConfiguration configuration, String attributeName, Object value,
			UpdateOperation operation) {
		try {
			assertNotNull(configuration, "configuration"); //$NON-NLS-1$
			assertNotNull(attributeName, "attributeName"); //$NON-NLS-1$
			assertNotNull(value, "value"); //$NON-NLS-1$

			if (isValueEmpty(value, operation)) {
				throw new CoreException(ProjectConfigurationCoreActivator.getInstance()
						.createError("value is empty", new IllegalStateException())); //$NON-NLS-1$
			}
		} catch (CoreException e) {
			return e.getStatus();
		}

		return Status.OK_STATUS;
	}

	protected static void assertNotNull(Object o, String name) throws CoreException {
		if (o == null) {
			throw new CoreException(ProjectConfigurationCoreActivator.getInstance()
					.createError(NLS.bind("{0} is null", name), new NullPointerException())); //$NON-NLS-1$
		}
	}

	/**
	 * A value that is neither a Collection nor a String throws here rather than counting as empty,
	 * and validateArguments reports that as an error status too.
	 */
	protected boolean isValueEmpty(Object value, UpdateOperation operation) throws CoreException {
		if (UpdateOperation.CLEAN_EXISTING == operation) {
			return false;
		}

		boolean isEmpty = true;
		if (value instanceof Collection<?>) {
			isEmpty = ((Collection<?>) value).isEmpty();
		} else if (value instanceof String) {
			isEmpty = ((String) value).isEmpty();
		} else {
			throw new CoreException(
					ProjectConfigurationCoreActivator.getInstance().createError(
							NLS.bind("unknown type of value {0}", value.getClass().getCanonicalName()), //$NON-NLS-1$
							new IllegalStateException()));
		}
		return isEmpty;
	}
}
