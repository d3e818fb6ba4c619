package de.garvonor.framework.event;

/**
 * Delivers events to the receivers registered for their type, at once.
 */
public interface IEventBroker {

    IEvent createEvent(int type);

    /**
     * In EventBroker, returns once every receiver has handled the event, on the caller's thread.
     */
    void send(IEventSender sender, IEvent event);

    void register(IEventReceiver receiver, IEvent event);

    void register(IEventSender sender);

    void unregister(IEventReceiver receiver, IEvent event);

    void unregister(IEventSender sender);
}
