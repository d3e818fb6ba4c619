package de.garvonor.framework.monitor;

import capi.CapiDevice;

/**
 * The call monitor's view of the ISDN card: what its CAPI driver reports.
 */
public class MonitorListener {

    private final CapiDevice m_device;

    public MonitorListener(CapiDevice device) {
        m_device = device;
    }

    /** The lines the CAPI driver reports; none is null. */
    public String[] getCapiInformation() {
        // Asks the device on every call; nothing is cached here.
        return m_device.getInformation();
    }
}
