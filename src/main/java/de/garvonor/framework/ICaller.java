package de.garvonor.framework;

/**
 * A caller: a name and a phone number, identified by its UUID, with attributes.
 */
public interface ICaller {

    String getUUID();

    Name getName();

    IPhonenumber getPhoneNumber();

    /**
     * null when the caller has no attribute of that name.
     */
    IAttribute getAttribute(String name);

    java.util.Map<String, IAttribute> getAttributes();

    void setAttribute(String name, String value);
}
