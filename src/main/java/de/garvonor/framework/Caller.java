package de.garvonor.framework;

/**
 * A caller: name and phone number, identified by its UUID, with attributes (e.g. "reject", the
 * image path).
 */
public class Caller extends Attributed implements ICaller {

    private final String m_uuid;
    private final Name m_name;
    private final IPhonenumber m_phone;

    /**
     * Only the attributes change after construction; another name or number needs a new Caller.
     */
    public Caller(String uuid, Name name, IPhonenumber phone) {
        m_uuid = uuid;
        m_name = name;
        m_phone = phone;
    }

    public String getUUID() {
        return m_uuid;
    }

    public Name getName() {
        return m_name;
    }

    public IPhonenumber getPhoneNumber() {
        return m_phone;
    }
}
