/*
 * Adds, removes, excludes or clears CDT source entries in each configuration description of the
 * owning project whose name matches the given configuration, then stores the project description.
 * Each edit copies the entry array into a list, changes the list and writes it back with
 * setSourceEntries. When a path has no entry of its own, removal and replacement fall back to the
 * entry whose path encloses it and add the path, relative to that entry, to its exclusions. The
 * collection form runs the single-value form once per value and merges the resulting statuses.
 */
package com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.updaters;

import com.ralvelor.s32ds.cle.cdt.project.configuration.core.updaters.UpdateOperation;
import com.ralvelor.s32ds.cle.cdt.project.configuration.internal.core.ProjectConfigurationCoreActivator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Edits CDT source entries of the configuration with the same name. A null configuration names no
 * project, so it gives an error status.
 */
@SuppressWarnings("nls")
public class SourceEntriesUpdater extends ProjectSettingsUpdaterBase {

	@Override
	public IStatus update(IConfiguration configuration, String name, String value, UpdateOperation operation) {
		try {
			assertNotNull(configuration, "configuration");

			IProject project = (IProject) configuration.getOwner();
			ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project);
			ICConfigurationDescription[] configurationDescriptions = projectDescription.getConfigurations();

			// The name argument plays no part; only the operation picks the edit. Any other
			// operation value leaves the entries alone but still stores the description and
			// returns OK.
			switch (operation) {
			case ADD:
				addSourceEntry(value, configuration, configurationDescriptions);
				break;
			case REPLACE_EXISTING:
				replaceExistingSourceEntry(value, configuration, configurationDescriptions);
				break;
			case REMOVE:
				removeSourceEntry(value, configuration, configurationDescriptions);
				break;
			case CLEAN_EXISTING:
				cleanExistingSourceEntries(configuration, configurationDescriptions);
				break;
			default:
				break;
			}

			// The edits change only the description's configurations, so they take effect when the
			// whole description is set here.
			CoreModel.getDefault().setProjectDescription(project, projectDescription);
			return Status.OK_STATUS;
		} catch (CoreException e) {
			return handleException("entry", "source", value, e);
		}
	}

	@Override
	public IStatus update(IConfiguration configuration, String name, Collection<String> values,
			UpdateOperation operation) {
		// Each value is passed with a null name, which the single-value form ignores. With
		// CLEAN_EXISTING the clear runs once per value, and an empty collection makes no update
		// calls.
		return ProjectConfigurationCoreActivator.getInstance().createStatus(
				values.stream().map(v -> update(configuration, null, v, operation)).collect(Collectors.toList()));
	}

	private static void addSourceEntry(String path, IConfiguration configForUpdate,
			ICConfigurationDescription[] configDescriptions) throws CoreException {
		for (ICConfigurationDescription configDescription : configDescriptions) {
			// A null configForUpdate would match every description; otherwise only the description
			// with the same name is edited.
			if ((configForUpdate == null) || (configDescription.getName().equals(configForUpdate.getName()))) {

				List<ICSourceEntry> sourceEntries = getSourceEntries(configDescription);
				IPath pathToAdd = Path.fromOSString(path);
				// The check compares entry paths, so adding the same path twice leaves only one entry.
				if (getMatchedExactlySourceEntry(pathToAdd, sourceEntries) == null) {
					sourceEntries.add(newSourceEntry(pathToAdd));
					configDescription.setSourceEntries(sourceEntries.toArray(new ICSourceEntry[0]));
				}

			}
		}
	}

	private static void removeSourceEntry(String path, IConfiguration configForUpdate,
			ICConfigurationDescription[] configDescriptions) throws CoreException {
		for (ICConfigurationDescription configDescription : configDescriptions) {
			if ((configForUpdate == null) || (configDescription.getName().equals(configForUpdate.getName()))) {
				List<ICSourceEntry> sourceEntries = getSourceEntries(configDescription);
				IPath pathToRemove = Path.fromOSString(path);
				ICSourceEntry sourceEntry = getMatchedExactlySourceEntry(pathToRemove, sourceEntries);
				if (sourceEntry != null) {
					sourceEntries.remove(sourceEntry);
					configDescription.setSourceEntries(sourceEntries.toArray(new ICSourceEntry[0]));
				} else {
					// When the path is not an entry itself, it is excluded from the entry chosen
					// by getMatchedEnclosedSourceEntry instead. For example, removing
					// /proj/src/gen under an entry /proj/src adds the exclusion gen.
					replaceSourceEnclosedEntry(pathToRemove, sourceEntries, configDescription, true);
				}
			}
		}
	}

	private static void replaceExistingSourceEntry(String path, IConfiguration configForUpdate,
			ICConfigurationDescription[] configDescriptions) throws CoreException {
		for (ICConfigurationDescription configDescription : configDescriptions) {
			if ((configForUpdate == null) || (configDescription.getName().equals(configForUpdate.getName()))) {
				List<ICSourceEntry> sourceEntries = getSourceEntries(configDescription);
				IPath pathToReplace = Path.fromOSString(path);
				ICSourceEntry sourceEntry = getMatchedExactlySourceEntry(pathToReplace, sourceEntries);
				// An exact entry for the path is left as it is; only a path inside another entry
				// gets the exclusion edit, the same fallback that removal uses.
				if (sourceEntry == null) {
					replaceSourceEnclosedEntry(pathToReplace, sourceEntries, configDescription, true);
				}
			}
		}
	}

	private static void cleanExistingSourceEntries(IConfiguration configForUpdate,
			ICConfigurationDescription[] configDescriptions) throws CoreException {
		for (ICConfigurationDescription configDescription : configDescriptions) {
			if ((configForUpdate == null) || (configDescription.getName().equals(configForUpdate.getName()))) {
				configDescription.setSourceEntries(new ICSourceEntry[0]);
			}
		}
	}

	private static void replaceSourceEnclosedEntry(IPath pathToReplace, List<ICSourceEntry> sourceEntries,
			ICConfigurationDescription configDescription, boolean isReplacedOnAttach) throws CoreException {
		// With no enclosing entry, or when the relative path is already excluded, the method
		// returns without writing anything.
		ICSourceEntry sourceEntry = getMatchedEnclosedSourceEntry(pathToReplace, sourceEntries);
		if (sourceEntry != null) {
			IPath sourceEntryPath = sourceEntry.getFullPath();
			List<IPath> excludedPaths = getExcludedPaths(sourceEntry);

			// For example, entry /proj/src and path /proj/src/gen/a.c give the relative exclusion
			// gen/a.c, which is appended to the entry's existing exclusions.
			IPath relativeExcludedPath = pathToReplace.makeRelativeTo(sourceEntryPath);
			if (!excludedPaths.contains(relativeExcludedPath)) {

				IProject project = configDescription.getConfiguration().getProjectDescription().getProject();
				excludedPaths.add(relativeExcludedPath);
				addExcludedPathsToSourceEntries(sourceEntryPath, excludedPaths, sourceEntries, project,
						isReplacedOnAttach);

				// The rebuilt entry is appended first and the old one removed afterwards.
				// List.remove drops the first equal element, and the old entry sits earlier in the
				// list, so the new one survives.
				sourceEntries.remove(sourceEntry);
				configDescription.setSourceEntries(sourceEntries.toArray(new ICSourceEntry[0]));
			}
		}
	}

	private static void addExcludedPathsToSourceEntries(IPath sourceEntryPath, List<IPath> excludedPaths,
			List<ICSourceEntry> sourceEntries, IProject project, boolean isReplacedOnAttach) {
		// True puts all the exclusions on one new entry; false adds one entry per exclusion, each
		// with the same path and that single exclusion.
		if (isReplacedOnAttach) {
			sourceEntries.add(newSourceEntry(sourceEntryPath, excludedPaths.toArray(new IPath[0])));
		} else {
			excludedPaths.forEach(ep -> sourceEntries.add(newSourceEntry(sourceEntryPath, ep)));
		}
	}

	/**
	 * Wrapping in an ArrayList allows add and remove, which the fixed-size Arrays.asList view
	 * would reject. Changes reach the configuration only through setSourceEntries.
	 */
	private static ArrayList<ICSourceEntry> getSourceEntries(ICConfigurationDescription configDescription) {
		return new ArrayList<>(Arrays.asList(configDescription.getSourceEntries()));
	}

	private static ICSourceEntry newSourceEntry(IPath path, IPath... excludedPaths) {
		// New entries carry the workspace-path and resolved flags; when no excluded paths are
		// passed, the entry excludes nothing.
		return new CSourceEntry(path, excludedPaths, ICSettingEntry.VALUE_WORKSPACE_PATH | ICSettingEntry.RESOLVED);
	}

	private static ICSourceEntry getMatchedExactlySourceEntry(IPath path, List<ICSourceEntry> sourceEntries) {
		// Uses exact IPath equality, so an enclosing entry does not count; returns null when no
		// entry has this path.
		return sourceEntries.stream().filter(sourceEntry -> sourceEntry.getFullPath().equals(path)).findFirst()
				.orElse(null);
	}

	public static ICSourceEntry getMatchedEnclosedSourceEntry(IPath path, List<ICSourceEntry> sourceEntries) {
		// Keeps the entries whose full path is a prefix of the path, which includes an entry equal
		// to it, and picks the one whose getName() is longest. On a tie the earlier entry is kept,
		// and no match gives null.
		return sourceEntries.stream().filter(sourceEntry -> sourceEntry.getFullPath().isPrefixOf(path))
				.max((sourceEntry1, sourceEntry2) -> {
					if (sourceEntry1.getName().length() > sourceEntry2.getName().length())
						return 1;
					else if (sourceEntry1.getName().length() < sourceEntry2.getName().length())
						return -1;
					else
						return 0;
				}).orElse(null);
	}

	private static ArrayList<IPath> getExcludedPaths(ICSourceEntry sourceEntry) {
		// Returns a mutable copy so a new exclusion can be appended before the entry is rebuilt.
		return new ArrayList<>(Arrays.asList(sourceEntry.getExclusionPatterns()));
	}
}
