package de.garvonor.framework.event;

/**
 * An event of a numbered type.
 */
public class Event implements IEvent {

    private final int m_type;

    /**
     * Only the type is carried; receivers tell events apart by it alone.
     */
    public Event(int type) {
        m_type = type;
    }

    public int getType() {
        return m_type;
    }
}
