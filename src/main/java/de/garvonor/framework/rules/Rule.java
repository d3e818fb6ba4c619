package de.garvonor.framework.rules;

import de.garvonor.framework.Cip;
import de.garvonor.framework.IPhonenumber;
import de.garvonor.framework.Msn;

/**
 * A rule of the rule engine. toString() is the stored form service%msn%cip%active%numbers, numbers "*" for all
 * callers, else one [intarea;area;number] or [clired] entry a number.
 */
public class Rule implements IRule {

    private final String m_serviceID;
    private final Msn m_msn;
    private final Cip m_cip;
    /**
     * The only mutable field: setActive changes what toString stores.
     */
    private boolean m_active;
    private final IPhonenumber[] m_numbers;

    Rule(String serviceID, String msn, String cip, boolean active, IPhonenumber[] numbers) {
        m_serviceID = serviceID;
        m_msn = new Msn(msn, "");
        m_cip = new Cip(cip, "");
        m_active = active;
        // The array is kept as given, not copied, and getPhonenumbers returns the same array.
        m_numbers = numbers;
    }

    public void setActive(boolean active) {
        m_active = active;
    }

    public boolean isActive() {
        return m_active;
    }

    public String getServiceID() {
        return m_serviceID;
    }

    public Msn getMsn() {
        return m_msn;
    }

    public Cip getCip() {
        return m_cip;
    }

    public IPhonenumber[] getPhonenumbers() {
        return m_numbers;
    }

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(m_serviceID).append('%').append(m_msn.getMSN()).append('%').append(m_cip.getCIP())
                .append('%').append(m_active).append('%');
        // Null numbers is stored as "*", meaning all callers. Example: "svc%1234%1%true%*". An
        // empty array stores nothing after the last '%'.
        if (m_numbers == null)
            return s.append(RuleEngine.GENERIC_SIGN).toString();
        for (int i = 0; i < m_numbers.length; i++) {
            IPhonenumber n = m_numbers[i];
            // A withheld number stores no parts. Example numbers: "[49;30;1234567][clired]".
            if (n.isClired())
                s.append("[clired]");
            else
                s.append('[').append(part(n.getIntAreaCode())).append(';').append(part(n.getAreaCode()))
                        .append(';').append(part(n.getCallNumber())).append(']');
        }
        return s.toString();
    }

    /** The reader splits with a StringTokenizer, which skips empty fields, and trims them: an empty part is " ". */
    private static String part(String p) {
        return p.isEmpty() ? " " : p;
    }
}
