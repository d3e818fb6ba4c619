package de.garvonor.framework.rules;

import de.garvonor.framework.Cip;
import de.garvonor.framework.Msn;
import de.garvonor.framework.IPhonenumber;

/**
 * A rule: which service runs for calls on an MSN and CIP from which callers. toString() gives the stored form
 * service%msn%cip%active%numbers.
 */
public interface IRule {

    /**
     * Changes the active field of the stored form that toString() gives.
     */
    void setActive(boolean active);

    boolean isActive();

    String getServiceID();

    Msn getMsn();

    Cip getCip();

    /** null stands for all callers. */
    IPhonenumber[] getPhonenumbers();
}
