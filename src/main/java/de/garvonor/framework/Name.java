package de.garvonor.framework;

/**
 * The name of a caller: first name, last name and an additional line (e.g. a company).
 */
public class Name {

    private final String m_firstname;
    private final String m_lastname;
    private final String m_additional;

    public Name(String firstname, String lastname, String additional) {
        // Nulls become "", so getFullname and CallerList.nameOf never show "null".
        m_firstname = (firstname == null) ? "" : firstname;
        m_lastname = (lastname == null) ? "" : lastname;
        m_additional = (additional == null) ? "" : additional;
    }

    public String getFirstname() {
        return m_firstname;
    }

    public String getLastname() {
        return m_lastname;
    }

    public String getAdditional() {
        return m_additional;
    }

    /** First and last name, separated by a blank where both are given. */
    public String getFullname() {
        // Only a last name "Meier" gives "Meier", with no leading blank; trim also drops blanks at
        // the ends of the parts.
        return (m_firstname + " " + m_lastname).trim();
    }
}
