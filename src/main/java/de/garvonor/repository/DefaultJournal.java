package de.garvonor.repository;

import de.garvonor.runtime.IRuntime;

/**
 * The journal's call store: the file repository.DefaultJournal:root + "/" + filename.
 */
public class DefaultJournal extends AbstractFileCallManager {

    /**
     * Also the configuration namespace suffix: repository.DefaultJournal.
     */
    public static final String ID = "DefaultJournal";

    public DefaultJournal(IRuntime runtime) {
        super(ID, runtime);
    }
}
