package com.bratania.tools;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's storages: the primary (internal) storage first, then every other root under
 * /storage as a removable card.
 */
public class StorageTools {
    public static final int TYPE_INTERNAL = 0;
    public static final int TYPE_REMOVABLE = 1;

    public static List getStorageList() {
        List<StorageVolume> list = new ArrayList<StorageVolume>();
        File primary = Environment.getExternalStorageDirectory();
        list.add(new StorageVolume(primary.getPath(), TYPE_INTERNAL,
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())));
        File[] roots = new File("/storage").listFiles();
        if (roots != null) {
            for (File root : roots) {
                String name = root.getName();
                if (name.equals("emulated") || name.equals("self") || root.getPath().equals(primary.getPath()))
                    continue;
                list.add(new StorageVolume(root.getPath(), TYPE_REMOVABLE, root.canRead()));
            }
        }
        return list;
    }

    /** The first storage of the given type, mounted when mounted is true; null when none. */
    public static StorageVolume findStorage(List list, int type, boolean mounted) {
        for (Object o : list) {
            StorageVolume volume = (StorageVolume) o;
            if (volume.type == type && (!mounted || volume.mounted))
                return volume;
        }
        return null;
    }
}
