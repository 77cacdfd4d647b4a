package com.bratania.tools;

/**
 * One storage of the device: its root path, its kind (StorageTools.TYPE_*) and whether it is
 * mounted.
 */
public class StorageVolume {
    public String path;
    public int type;
    public boolean mounted;

    public StorageVolume(String path, int type, boolean mounted) {
        this.path = path;
        this.type = type;
        this.mounted = mounted;
    }
}
