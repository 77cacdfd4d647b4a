/*
 * User-defined formats live in the inherited formats list. load() empties it through initFormats()
 * before reading the .ded file at path, so a reload replaces the list rather than adding to it.
 * save() and saveConfig() both write the list back to that same path.
 */
package com.bratania.cube.export;

import com.bratania.project.dataexport.ExportFormatList;

import java.util.ArrayList;

/** A file of user-defined export formats (a .ded file such as Config/config.ded). */
public class FormatDefineFile extends ExportFormatList {
    private final String path;

    public FormatDefineFile(String path) {
        this.path = path;
    }

    public void load() {
        initFormats();
        loadFromFile(path);
    }

    public void save() {
        saveConfig();
    }

    public ArrayList<ExportFormatSettings> getFormatDefines() {
        return formats;
    }

    public void setFormatDefines(ArrayList<ExportFormatSettings> formatDefines) {
        // The caller's list is adopted as it is, not copied, so later changes the caller makes to
        // it are what the next save writes.
        formats = formatDefines;
    }

    @Override
    protected void initFormats() {
        formats.clear();
    }

    @Override
    public void saveConfig() {
        saveToFile(path);
    }
}
