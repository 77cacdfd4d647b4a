/*
 * Holds the process-wide list of APN entries (id, country code, country, operator, name, user,
 * password) and reads and writes it as a pipe-separated file in the app config directory. load
 * prefers the new-format file and falls back to a legacy comma file. When the result is legacy or
 * empty, it seeds the list from a bundled asset and writes that back in the new format. getAll
 * reloads from disk before copying, so edits made through addItem or setItem but not yet saved are
 * replaced by the file contents.
 */
package com.bratania.device.rtk_setting;

import com.bratania.core.io.DumpFileUtil;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ApnConfigManager
{
    /**
     * Created on the first getInstance call, with no locking.
     */
    private static ApnConfigManager instance;
    
    private List<ApnEntry> items = new ArrayList<ApnEntry>();
    
    public static ApnConfigManager getInstance()
    {
        if (instance == null)
            instance = new ApnConfigManager();
        return instance;
    }
    
    public void addItem(ApnEntry item)
    {
        items.add(item);
    }
    
    public void setItem(int index, ApnEntry item)
    {
        items.set(index, item);
    }
    
    public int count()
    {
        return items.size();
    }
    
    public ApnEntry getItem(int index)
    {
        // Indexes at or past the end yield null instead of throwing.
        if (index < items.size())
            return items.get(index);
        return null;
    }
    
    public boolean removeItem(int index)
    {
        items.remove(index);
        return true;
    }
    
    public boolean clear()
    {
        items.clear();
        return true;
    }
    
    public ArrayList getAll()
    {
        // Reloading first replaces the in-memory list with the file contents; the returned list is
        // new but holds the same entry objects.
        load();
        ArrayList dst = new ArrayList();
        for(ApnEntry item : items)
            dst.add(item);
        return dst;
    }
    
    // 查找是否存在同名的配置
    public int indexOf(String name, String user, String password)
    {
        // Matches on exact, case-sensitive equality of all three fields; the first match wins and
        // -1 means none was found.
        int n = count();
        for (int i=0; i<n; ++i)
        {
            ApnEntry item = items.get(i);
            if (item.name.equals(name) && item.user.equals(user) && item.password.equals(password))
                return i;
        }
        return -1;
    }

    public String getConfigPath() {
        return ProjectManager.getInstance().getAppConfigDir() + "/APNConfigOTHER.dat";
    }

    public void load() {
        String filePath = getConfigPath();
        boolean fileExists;
        boolean newFormat = true;

        fileExists = new File(filePath).exists();

        // When the new-format file is absent, the legacy file is read instead: four comma fields
        // per line, with no id or country.
        if(!fileExists) {
            filePath = ProjectManager.getInstance().getAppConfigDir() + "/ApnConfigArray.dat";
            newFormat = false;
        }

        loadFromFile(newFormat, filePath, false);

        //如果配置文件不存在或为空，则加载默认设置
        if(!newFormat || count() == 0)
        {
            // Either case replaces the list with the bundled defaults and writes them to the
            // new-format path, so the next load takes the new-format branch.
            loadDefault();
            saveToFile(getConfigPath());
        }
    }
    
    public void save()
    {
        String path = getConfigPath();
        saveToFile(path);
    }
    
    public boolean saveToFile(String fileName)
    {
        ArrayList list = new ArrayList(count());
        for (int i=0; i<count(); ++i)
        {
            ApnEntry item = items.get(i);
            // Each field is followed by a bar, e.g. id|86|China|op|apn|user|pw| ; on reading,
            // split with -1 turns the trailing bar into an empty eighth piece, which passes the
            // length check.
            list.add(StringFormatter.format("%s|%s|%s|%s|%s|%s|%s|", item.id, item.countryCode, item.country, item.operator, item.name, item.user, item.password));
        }
        return DumpFileUtil.writeLines(LicenseManager.getMainActivity(), list, fileName, null);
    }

    public boolean loadFromFile(boolean newFormat, String filePath, boolean append)
    {
        // With append false the list starts empty; loadDefault passes true because it has just
        // cleared the list itself.
        if(!append)
            items.clear();
        ApnEntry entry;
        ArrayList data = DumpFileUtil.readLines(LicenseManager.getMainActivity(), filePath, ';', null);
        String[] values;
        // Lines with fewer fields than their format needs are skipped without error.
        int itemSize = newFormat ? 7 : 4;
        for (String text : (ArrayList<String>)data)
        {
            if(!newFormat)
                values = text.split(",", 4);
            else
                values = text.split("\\|", -1);
            if (values == null || values.length < itemSize)
                continue;
            if(!newFormat)
            {
                // Legacy lines carry no id, so each one gets a fresh UUID and empty country
                // fields.
                entry = new ApnEntry(UUID.randomUUID().toString());
                entry.countryCode = "";
                entry.country = "";
                entry.operator = values[0];
                entry.name = values[1];
                entry.user = values[2];
                entry.password = values[3];
            }
            else
            {
                entry = new ApnEntry(values[0]);
                entry.countryCode = values[1];
                entry.country = values[2];
                entry.operator = values[3];
                entry.name = values[4];
                entry.user = values[5];
                entry.password = values[6];
            }
            items.add(entry);
        }
        // The whole list is re-sorted, including any entries that were already there when
        // appending.
        Collections.sort(items, new ApnComparator(this));
        return true;
    }

    private void loadDefault()
    {
        items.clear();
        //加载默认APN列表设置
        if(DumpFileUtil.exists(LicenseManager.getMainActivity(), "file:///android_asset/apn_list_other.dat"))
        {
            // The bundled asset is read with the new seven-field format and appended to the
            // just-cleared list.
            loadFromFile(true, "file:///android_asset/apn_list_other.dat", true);
        }
    }
}
