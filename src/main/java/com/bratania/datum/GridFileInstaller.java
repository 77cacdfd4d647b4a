/*
 * Registers built-in geoid grids from GeoidList with the grid manager, and lists .ggf and .gsf
 * files in a user directory, passing each one to matchesGridFile.
 */
package com.bratania.datum;

import com.bratania.core.io.DumpFileUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GridFileInstaller {

    public static void installGridFiles(GridManager installer)
    {
        try {
            int count = GeoidList.geoids.length;
            for (int i=0; i<count; i++)
            {
                GeoidModel grid = GeoidList.geoids[i];
                // Codes already known are skipped, and a built-in grid is added only when
                // fileExists reports its file, so a grid whose file is absent is left out without
                // an error.
                if (installer.hasGrid(grid.code) == false)
                {
                    if (installer.fileExists(false, grid.fileName))
                        installer.addGrid(grid.format, grid.fileName, grid.name, true, grid.code);
                }
            }
        }
        catch (Exception ex)
        {
            // An exception ends the loop and is only printed, so context construction carries on.
            ex.printStackTrace();
        }
    }
    
    public static void installGridFilesFromDirectory(GridManager installer, String gridsPath)
    {
        try
        {
            // The extensions are given with their leading dot.
            List exts = new ArrayList(2);
            exts.add(".ggf");
            exts.add(".gsf");
            List files = DumpFileUtil.listFiles(gridsPath, exts, false);
            for (Iterator iterator = files.iterator(); iterator.hasNext();) 
            {
                File file = (File)iterator.next();
                matchesGridFile(file);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private static boolean matchesGridFile(File file)
    {
        String path = file.getPath();
        String name = file.getName();
        return false;
    }
}
