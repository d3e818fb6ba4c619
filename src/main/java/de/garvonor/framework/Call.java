package de.garvonor.framework;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call: its date, the MSN and CIP it came in on, its caller, and attributes such as
 * "rejected" or "accepted" = "yes".
 */
public class Call implements ICall {

    private final Date m_date;
    private final Msn m_msn;
    private final Cip m_cip;
    private ICaller m_caller;
    private final Map<String, IAttribute> m_attributes = new LinkedHashMap<String, IAttribute>();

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

    public IAttribute getAttribute(String name) {
        return m_attributes.get(name);
    }

    public Map<String, IAttribute> getAttributes() {
        return m_attributes;
    }

    public void setAttribute(String name, String value) {
        m_attributes.put(name, new Attribute(name, value));
    }
}
