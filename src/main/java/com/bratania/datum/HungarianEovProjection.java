/*
 * A coordinate-system record of the Hungarian EOV-VITEL2009 handler kind. It holds four name
 * slots, the first preset to a .prn file name, and an optional RandomAccessFile that is closed
 * when the object is finalized. It loads and saves itself through CscDao by database id, and
 * delegates name resolution to the owning ProjectionLookup.
 */
package com.bratania.datum;

import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public class HungarianEovProjection extends AbstractRecord implements HungarianProjectionSpec {
    
    private static final Charset CHARSET = Charset.forName("ISO-8859-1");
    
    private final ProjectionLookup registry;
    protected String[] names;
    /**
     * Starts null; closeGridFile closes it and sets it back to null.
     */
    private RandomAccessFile gridFile;
    
    public HungarianEovProjection(ProjectionLookup registry)
    {
        super(registry.getContext());
        this.registry = registry;
        this.names = new String[4];
        // Slot 0 starts as the .prn grid file name and the other three slots start empty; the slot
        // accessors do no bounds check.
        this.names[0] = "EOV-VITEL2009.prn";
        this.names[1] = "";
        this.names[2] = "";
        this.names[3] = "";
        this.gridFile = null;
    }
    
    @Override
    protected void finalize() throws Throwable 
    {
        closeGridFile();
        super.finalize();
    }
    
    private void closeGridFile()
    {
        // The null check makes repeated calls harmless, since the first call leaves the field
        // null.
        if (this.gridFile != null)
        {
            try {
                this.gridFile.close();
            }
            catch (Exception ex)
            {
            }
            // Cleared even when close threw, so a failed close is not attempted again.
            this.gridFile = null;
        }
    }
    
    @Override
    public String resolveName(String name) {
        return this.registry.resolveName(name);
    }
    
    @Override
    protected boolean loadById(int id) 
    {
        this.recordId = id;
        this.uid = CscDao.findCscUidById(database, recordId);
        // A null, empty or SYSTEM.NONE uid means no record exists for this id, so loading stops
        // and returns false.
        if (NameUtil.isNoneName(uid) == true) return false;
        return flushChanges(true);
    }
    
    @Override
    protected boolean flushChanges(boolean lockName)
    {
        if (hasNoUid()) return true;
        return CscDao.loadCsc(database, recordId, this);
    }
    
    @Override
    protected boolean persist()
    {
        if (dirty) return true;
        if (hasNoUid()) return true;
        int id = CscDao.saveCsc(database, recordId, this);
        // Only a new record, with a negative recordId, takes the id from saveCsc; a negative
        // returned id makes persist return false.
        if (recordId < 0) 
        {
            if (id < 0) return false;
            recordId = id;
        }
        return true;
    }

    @Override
    public CoordSystemId getHandler() 
    {
        // ProjectionRegistry.createProjection uses this same constant to choose this class.
        return CoordSystemId.rs_csc_Hungarian_EOV_VITEL_2009;
    }
    
    @Override
    public String nameAt(int index)
    {
        return this.names[index];
    }
    
    @Override
    public void setNameAt(int index, String newName)
    {
        this.names[index] = newName;
    }
    
    @Override 
    public boolean isReady()
    {
        return (true);
    }
}
