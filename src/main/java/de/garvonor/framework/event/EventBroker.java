/*
 * Maps each event type to its receivers and hands every sent event, synchronously on the sending
 * thread, to each receiver of its type in the order they registered.
 */
package de.garvonor.framework.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers a sent event at once to every receiver registered for its type.
 */
public class EventBroker implements IEventBroker {

    /**
     * Copy-on-write lists let receivers register or unregister while a send is iterating; that
     * send still delivers to the list as it was when it began.
     */
    private final Map<Integer, List<IEventReceiver>> m_receivers = new ConcurrentHashMap<Integer, List<IEventReceiver>>();
    private final List<IEventSender> m_senders = new CopyOnWriteArrayList<IEventSender>();

    public IEvent createEvent(int type) {
        return new Event(type);
    }

    public void send(IEventSender sender, IEvent event) {
        List<IEventReceiver> receivers = m_receivers.get(event.getType());
        // An event of a type no one registered for is dropped silently.
        if (receivers == null)
            return;
        for (IEventReceiver receiver : receivers)
            receiver.received(event);
    }

    public void register(IEventReceiver receiver, IEvent event) {
        List<IEventReceiver> receivers = m_receivers.computeIfAbsent(event.getType(), type -> new CopyOnWriteArrayList<IEventReceiver>());
        // A receiver registered twice for one type still gets each event once.
        if (!receivers.contains(receiver))
            receivers.add(receiver);
    }

    public void register(IEventSender sender) {
        if (!m_senders.contains(sender))
            m_senders.add(sender);
    }

    public void unregister(IEventReceiver receiver, IEvent event) {
        List<IEventReceiver> receivers = m_receivers.get(event.getType());
        if (receivers != null)
            receivers.remove(receiver);
    }

    public void unregister(IEventSender sender) {
        m_senders.remove(sender);
    }
}
