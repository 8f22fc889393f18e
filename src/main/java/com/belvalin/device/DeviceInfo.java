package com.belvalin.device;

import com.brivotec.utils.rom.RomUtils;

/**
 * Facts about the device the push code asks for.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /** "EMUI", "MIUI", "FLYME", "VIVO", "OPPO", or "" for any other ROM. */
    public String getRom() {
        return RomUtils.getInstance().getRomName();
    }
}
