/*
 * A coordinate-system record of the Greek Geodetic handler kind, holding four name slots and
 * reading or writing itself through CscDao by database id. loadById first resolves the uid for an
 * id and then loads the rest of the record, while name resolution is delegated to the owning
 * ProjectionLookup.
 */
package com.bratania.datum;

public class GreekGeodeticProjection extends AbstractRecord implements GreekProjectionSpec 
{    

    private final ProjectionLookup registry;
    protected String[] names;
    
    public GreekGeodeticProjection(ProjectionLookup registry)
    {
        super(registry.getContext());
        this.registry = registry;
        // All four slots start empty; nameAt and setNameAt do no bounds check, so an index outside
        // 0 to 3 throws ArrayIndexOutOfBoundsException.
        this.names = new String[4];
        this.names[0] = "";
        this.names[1] = "";
        this.names[2] = "";
        this.names[3] = "";
    }
    
    @Override
    protected void finalize() throws Throwable 
    {
        releaseResources();
        super.finalize(); 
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
        // Only a record not yet stored, with a negative recordId, adopts the id returned by
        // saveCsc; a negative returned id then makes persist return false.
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
        return CoordSystemId.rs_csc_Greek_Geodetic_Ref_System_1987;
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
    
    private void releaseResources()
    {
    }
    
    @Override
    public boolean isReady() 
    {
        return (true);
    }
}
