/*
 * Holds the broadcast action for a power-off press; INSTANCE is the only object.
 */
package it.brivario.meet.event;

public final class Device {
    public static final Device INSTANCE = new Device();
    public static final String POWER_OFF_PRESSED = "event.device.POWER_OFF_PRESSED";

    private Device() {
    }
}
