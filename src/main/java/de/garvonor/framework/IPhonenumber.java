package de.garvonor.framework;

/**
 * A phone number split in international area code, area code and number, or a withheld (clired) one.
 */
public interface IPhonenumber {

    boolean isClired();

    String getIntAreaCode();

    String getAreaCode();

    String getCallNumber();

    /**
     * In Phonenumber, the three parts joined without separators, "" when withheld.
     */
    String getTelephoneNumber();
}
