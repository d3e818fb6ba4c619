package de.garvonor.repository;

import de.garvonor.framework.ICaller;
import de.garvonor.framework.ICallerList;

/**
 * A store of callers.
 */
public interface ICallerManager {

    /**
     * CallerDirectory reads this from the configuration on each call.
     */
    boolean isActive();

    /** "read" or "read/write". */
    String getRepositoryMode();

    ICallerList getCallers();

    /** Replaces the caller with the same phone number, else adds it. */
    void updateCaller(ICaller caller);
}
