package de.garvonor.repository;

import de.garvonor.runtime.IRuntime;

/**
 * The older call store that the Journal's migration moves into the journal: the file
 * repository.DefaultCallManager:root + "/" + filename.
 */
public class DefaultCallManager extends AbstractFileCallManager {

    /**
     * Also the configuration namespace suffix: repository.DefaultCallManager.
     */
    public static final String ID = "DefaultCallManager";

    public DefaultCallManager(IRuntime runtime) {
        super(ID, runtime);
    }
}
