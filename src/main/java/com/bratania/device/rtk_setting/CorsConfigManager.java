/*
 * Holds one in-memory list of CORS server entries, shared through a lazily created singleton. The
 * list is loaded and saved per connection type: NTRIP, TCPIP or any other. load replaces the list
 * from the type's '|'-separated file, or from the legacy comma file, then falls back to bundled
 * assets and writes the per-type file back. getEntries and indexOf call load first, so unsaved
 * add, set or removeAt changes are discarded.
 */
package com.bratania.device.rtk_setting;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class CorsConfigManager {
    private static CorsConfigManager instance;
    private List<ServerEntry> entries = new ArrayList<ServerEntry>();

    public static CorsConfigManager getInstance() {
        if (instance == null) {
            instance = new CorsConfigManager();
        }
        return instance;
    }

    public void add(ServerEntry entry) {
        entries.add(entry);
    }

    public void set(int index, ServerEntry entry) {
        entries.set(index, entry);
    }

    public int count() {
        return entries.size();
    }

    public ServerEntry get(int index) {
        // An index past the end returns null; a negative index still throws from the list.
        return index < entries.size() ? entries.get(index) : null;
    }

    public boolean removeAt(int index) {
        entries.remove(index);
        return true;
    }

    public void clear() {
        entries.clear();
    }

    /**
     * The returned list is a fresh list holding the same entry objects, so editing an entry also
     * changes the manager's list.
     */
    public ArrayList getEntries(String type) {
        load(type);
        ArrayList list = new ArrayList();

        for (ServerEntry entry : entries) {
            list.add(entry);
        }

        return list;
    }

    public int indexOf(String type, String ip, int port) {
        load(type);
        int size = count();

        for (int i = 0; i < size; ++i) {
            ServerEntry entry = get(i);
            if (entry.ip.equals(ip) && entry.port == port) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The type is matched ignoring case, so "ntrip" maps to CorsConfigNTRIP.dat and "TcpIp" to
     * CorsConfigTCPIP.dat. Any other type maps to CorsConfigOTHER.dat.
     */
    public String configFilePath(String type) {

        String dir = com.bratania.project.ProjectManager.getInstance()
                .getAppConfigDir();
        if (type.equalsIgnoreCase("NTRIP")) {
            return dir + "/CorsConfigNTRIP.dat";
        } else {
            return type.equalsIgnoreCase("TCPIP") ? dir
                    + "/CorsConfigTCPIP.dat" : dir
                    + "/CorsConfigOTHER.dat";
        }
    }

    public void load(String type) {
        String path = configFilePath(type);
        boolean converted = false;
        if (!new File(path).exists()) {
            // Fall back to the legacy comma-separated list shared by all types
            path = com.bratania.project.ProjectManager.getInstance().getAppConfigDir()
                    + "/CorsConfigArray.dat";
            converted = false;
        } else {
            converted = true;
        }

        // The flag picks the parser: 7 '|' fields for a per-type file, 3 comma fields for the
        // legacy file.
        parseEntries(converted, type, path, false);
        // When no usable entries were found, the bundled defaults are loaded. Either way, a
        // missing or empty per-type file is then written, so later loads take the per-type branch.
        if (!converted || this.count() == 0) {
            if (this.count() == 0) {
                loadDefaults(type);
            }
            saveToFile(type, configFilePath(type));
        }

    }

    public void save(String type) {
        saveToFile(type, configFilePath(type));
    }

    public boolean saveToFile(String type, String path) {
        ArrayList array = new ArrayList(count());

        for (int i = 0; i < count(); ++i) {
            ServerEntry entry = entries.get(i);
            array.add(com.bratania.base.StringFormatter.format("%s|%s|%s|%s|%s|%s|%d|",
                    entry.type, entry.id, entry.countryCode, entry.country,
                    entry.name, entry.ip, entry.port));
        }

        return com.bratania.core.io.DumpFileUtil
                .writeLines(com.bratania.base.LicenseManager.getMainActivity(),
                        array, path, null);
    }

    // Legacy lines are "name,ip,port"; the new format is
    // "type|id|countryCode|country|name|ip|port|"
    public boolean parseEntries(boolean newFormat, String type, String path,
                                boolean append) {
        // loadDefaults passes append as true because it has already cleared the list itself.
        if (!append) {
            entries.clear();
        }

        ArrayList array = com.bratania.core.io.DumpFileUtil
                .readLines(com.bratania.base.LicenseManager.getMainActivity(),
                        path, ';', null);
        int fieldCount = newFormat ? 7 : 3;

        for (String line : (ArrayList<String>) array) {
            String[] fields;
            if (!newFormat) {
                fields = line.split(",", 3);
            } else {
                // Limit -1 keeps the empty text after the trailing bar, so a saved line splits
                // into 8 parts, which the length check accepts.
                fields = line.split("\\|", -1);
            }

            if (fields != null && fields.length >= fieldCount) {
                ServerEntry entry;
                if (!newFormat) {
                    // Legacy lines carry no type or id, so each gets the requested type and a new
                    // random id; countryCode is not assigned here.
                    entry = new ServerEntry(type, UUID.randomUUID().toString());
                    entry.country = "";
                    entry.name = fields[0];
                    entry.ip = fields[1];
                    entry.port = com.bratania.base.NumberParser.parseInt(fields[2]);
                } else {
                    entry = new ServerEntry(fields[0], fields[1]);
                    entry.countryCode = fields[2];
                    entry.country = fields[3];
                    entry.name = fields[4];
                    entry.ip = fields[5];
                    entry.port = com.bratania.base.NumberParser.parseInt(fields[6]);
                }

                entries.add(entry);
            }
        }

        // Sorting needs non-null country and name on every entry, because EntryComparator calls
        // compareToIgnoreCase on both.
        Collections.sort(entries, new EntryComparator(this));
        return true;
    }

    /**
     * Only NTRIP and TCPIP have bundled lists. Any other type, or a missing asset, leaves the list
     * empty.
     */
    private void loadDefaults(String type) {
        this.entries.clear();
        Activity activity = com.bratania.base.LicenseManager
                .getMainActivity();
        if (type.equalsIgnoreCase("NTRIP")) {
            if (com.bratania.core.io.DumpFileUtil
                    .exists(activity,
                            "file:///android_asset/cors_list_ntrip.dat")) {
                this.parseEntries(true, "NTRIP",
                        "file:///android_asset/cors_list_ntrip.dat", true);
            }
        } else if (type.equalsIgnoreCase("TCPIP")
                && com.bratania.core.io.DumpFileUtil
                .exists(activity,
                        "file:///android_asset/cors_list_tcpip.dat")) {
            this.parseEntries(true, "TCPIP",
                    "file:///android_asset/cors_list_tcpip.dat", true);
        }

    }
}
