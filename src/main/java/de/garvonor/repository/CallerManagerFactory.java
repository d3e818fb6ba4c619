package de.garvonor.repository;

import de.garvonor.runtime.IRuntime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The caller managers by id: the CallerDirectory.
 */
public class CallerManagerFactory {

    /**
     * Insertion order keeps the order of ids and managers stable.
     */
    private final Map<String, ICallerManager> m_managers = new LinkedHashMap<String, ICallerManager>();

    public CallerManagerFactory(IRuntime runtime) {
        m_managers.put(CallerDirectory.ID, new CallerDirectory(runtime));
    }

    /** The manager of the id; null for an unknown id. */
    public ICallerManager getCallerManager(String id) {
        return m_managers.get(id);
    }

    /** The ids of all managers, in a new array each time. */
    public String[] getAllCallerManagerIDs() {
        // A new array is built on every call.
        return m_managers.keySet().toArray(new String[0]);
    }

    /** The managers of the repository mode (e.g. "read/write"), active or not. */
    public List<ICallerManager> getAllCallerManagers(String mode) {
        // A new list is built on every call.
        List<ICallerManager> managers = new ArrayList<ICallerManager>();
        for (ICallerManager manager : m_managers.values()) {
            // Ignores case. CallerDirectory always answers "read/write", so it is listed for that
            // mode only.
            if (manager.getRepositoryMode().equalsIgnoreCase(mode))
                managers.add(manager);
        }
        return managers;
    }
}
