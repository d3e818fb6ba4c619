package de.garvonor.framework;

/**
 * A phone number: international area code, area code and number, or a withheld (clired) number.
 */
public class Phonenumber implements IPhonenumber {

    private final boolean m_clired;
    private final String m_intAreaCode;
    private final String m_areaCode;
    private final String m_callNumber;

    public Phonenumber(boolean clired) {
        this(clired, "", "", "");
    }

    public Phonenumber(String intAreaCode, String areaCode, String callNumber) {
        this(false, intAreaCode, areaCode, callNumber);
    }

    /**
     * Parts are trimmed, so " 030" and "030" compare equal; a withheld number keeps all parts
     * empty.
     */
    private Phonenumber(boolean clired, String intAreaCode, String areaCode, String callNumber) {
        m_clired = clired;
        m_intAreaCode = (intAreaCode == null) ? "" : intAreaCode.trim();
        m_areaCode = (areaCode == null) ? "" : areaCode.trim();
        m_callNumber = (callNumber == null) ? "" : callNumber.trim();
    }

    public boolean isClired() {
        return m_clired;
    }

    public String getIntAreaCode() {
        return m_intAreaCode;
    }

    public String getAreaCode() {
        return m_areaCode;
    }

    public String getCallNumber() {
        return m_callNumber;
    }

    /** The whole number, its parts joined; "" for a withheld number. */
    public String getTelephoneNumber() {
        // E.g. "49", "30" and "1234" give "49301234".
        return m_intAreaCode + m_areaCode + m_callNumber;
    }

    /** Numbers are the same when both are withheld, or all three parts are equal. */
    public boolean equals(Object o) {
        if (!(o instanceof IPhonenumber))
            return false;
        IPhonenumber p = (IPhonenumber) o;
        // A withheld number equals only another withheld one, whatever its parts.
        if (m_clired || p.isClired())
            return m_clired == p.isClired();
        // Compared part by part: "49", "301", "234" differs from "493", "01", "234", though both
        // join to "49301234".
        return m_intAreaCode.equals(p.getIntAreaCode()) && m_areaCode.equals(p.getAreaCode())
                && m_callNumber.equals(p.getCallNumber());
    }

    public int hashCode() {
        // Every withheld number hashes to 1, as equals needs; the others hash the joined parts,
        // which equal numbers always share.
        return m_clired ? 1 : getTelephoneNumber().hashCode();
    }
}
