package de.garvonor.framework;

import java.util.Date;

/**
 * One call: its date, the MSN and CIP it came in on, its caller, and attributes such as
 * "rejected" or "accepted" = "yes".
 */
public class Call extends Attributed implements ICall {

    private final Date m_date;
    private final Msn m_msn;
    private final Cip m_cip;
    /**
     * Only the caller can change after construction; date, MSN and CIP are fixed.
     */
    private ICaller m_caller;

    /**
     * Arguments are kept as given; sorting in CallList expects non-null date, MSN, CIP and caller.
     */
    public Call(ICaller caller, Msn msn, Cip cip, Date date) {
        m_caller = caller;
        m_msn = msn;
        m_cip = cip;
        m_date = date;
    }

    public Date getDate() {
        return m_date;
    }

    public Msn getMSN() {
        return m_msn;
    }

    public Cip getCIP() {
        return m_cip;
    }

    public ICaller getCaller() {
        return m_caller;
    }

    public void setCaller(ICaller caller) {
        m_caller = caller;
    }
}
