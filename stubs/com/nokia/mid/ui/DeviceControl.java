/*
 * Stand-in for the Nokia UI API's DeviceControl, a phone's backlight control that no registry
 * serves. The desktop has no backlight: the level asked for is only kept.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    private static int lightLevel = 100;

    /**
     * Ignores light and changes nothing, unlike Nokia's, which sets that light.
     */
    public static void setLights(int light, int level) {
        lightLevel = level;
    }
}
