/*
 * Builds callers, names, phone numbers and caller lists as new objects, keeping no state between
 * calls.
 */
package de.garvonor.framework;

/**
 * Creates callers and their parts.
 */
public class CallerFactory {

    public ICaller createCaller(String uuid, Name name, IPhonenumber phone) {
        return new Caller(uuid, name, phone);
    }

    public Name createName(String firstname, String lastname, String additional) {
        return new Name(firstname, lastname, additional);
    }

    /**
     * Only the withheld flag is set; all three number parts are empty.
     */
    public IPhonenumber createPhonenumber(boolean clired) {
        return new Phonenumber(clired);
    }

    public IPhonenumber createPhonenumber(String intAreaCode, String areaCode, String callNumber) {
        return new Phonenumber(intAreaCode, areaCode, callNumber);
    }

    /**
     * Starts with room for 10 callers; the list still grows past that.
     */
    public ICallerList createCallerList() {
        return new CallerList(10);
    }

    public ICallerList createCallerList(int capacity) {
        return new CallerList(capacity);
    }
}
