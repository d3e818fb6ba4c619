package de.garvonor.repository;

import de.garvonor.runtime.IRuntime;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The call managers by id: DefaultJournal and DefaultCallManager, both read/write.
 */
public class CallManagerFactory {

    /**
     * Insertion order fixes the order of ids: DefaultJournal, then DefaultCallManager.
     */
    private final Map<String, ICallManager> m_managers = new LinkedHashMap<String, ICallManager>();

    public CallManagerFactory(IRuntime runtime) {
        m_managers.put(DefaultJournal.ID, new DefaultJournal(runtime));
        m_managers.put(DefaultCallManager.ID, new DefaultCallManager(runtime));
    }

    /** The manager of the id; null for an unknown id. */
    public ICallManager getCallManager(String id) {
        return m_managers.get(id);
    }

    /** The ids of the managers of the mode: all of them for "read/write", else none. */
    public String[] getCallManagerIDs(String mode) {
        // The mode is compared ignoring case. Any other mode, "read" included, gives an empty
        // array.
        return "read/write".equalsIgnoreCase(mode) ? m_managers.keySet().toArray(new String[0]) : new String[0];
    }
}
