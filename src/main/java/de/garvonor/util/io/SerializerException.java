package de.garvonor.util.io;

/**
 * A call or caller that cannot be written as a line, or a line that cannot be read back.
 */
public class SerializerException extends Exception {

    /**
     * A fixed ID keeps the serialized form from depending on a computed one.
     */
    private static final long serialVersionUID = 1L;

    public SerializerException(String message) {
        super(message);
    }
}
