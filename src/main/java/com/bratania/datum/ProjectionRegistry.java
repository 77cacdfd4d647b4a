/*
 * Caches coordinate-system tables in memory and loads missing ones from the database on demand.
 * findProjection checks the cache by uid, then asks CscDao for the row id and stored handler kind,
 * builds the matching Hungarian or Greek class, loads it by id and caches it. addProjection builds
 * a fresh instance under a given or random uid without loading it and without adding it to the
 * cache.
 */
package com.bratania.datum;

import com.bratania.core.Database;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class ProjectionRegistry implements ProjectionLookup 
{
    private ProjectionContext context;
    private Database database;
    private int count;
    /**
     * Filled only by findProjection; addProjection does not add to it.
     */
    private ArrayList<NamedTable> projections;
    
    public ProjectionRegistry(ProjectionContext context)
    {
        this.context = context;
        this.database = context.getNativeContext();
        this.count = 0;
        this.projections = new ArrayList<NamedTable>(4);
    }
    
    public NamedTable findByName(String name)
    {
        Iterator<NamedTable> iterator = this.projections.iterator();
        while (iterator.hasNext())
        {
            NamedTable proj = iterator.next();
            if (proj.getUid().equalsIgnoreCase(name))
                return proj;
        }
        return null;
    }
    
    /**
     * A kind other than the two handled ones, such as rs_csc_NotValid, returns null. When load is
     * false, nothing is read and the id is not used.
     */
    private NamedTable createProjection(CoordSystemId type, int id, String name, boolean load)
    {
        NamedTable target = null;
        switch (type)
        {
            case rs_csc_Hungarian_EOV_VITEL_2009:
            {
                HungarianEovProjection projection = new HungarianEovProjection(this);
                target = projection;
                if (load) projection.loadById(id);
                break;
            }
            case rs_csc_Greek_Geodetic_Ref_System_1987:
            {
                GreekGeodeticProjection projection = new GreekGeodeticProjection(this);
                target = projection;
                if (load) projection.loadById(id);
                break;
            }
        }
        return target;
    }
    
    @Override
    public ProjectionContext getContext() 
    {
        return this.context;
    }

    @Override
    public String resolveName(String name) {
        return name;
    }
    
    @Override 
    public NamedTable findProjection(String name)
    {
        NamedTable projection = this.findByName(name);
        if (projection == null)
        {
            // Temporary names are never loaded from the database, so an uncached temporary name
            // yields null.
            if (!NameUtil.isTemporaryName(name))
            {
                int index = indexOf(name);
                if (index >= 0)
                {
                    // The row id from indexOf selects both the stored handler kind and the record
                    // to load.
                    projection = createProjection(CscDao.getCscType(database, index), index, name, true);
                    // A null result for an unknown kind is not cached, so the next call queries
                    // the database again.
                    if (projection != null)
                        projections.add(projection);
                }
            }
        }
        return projection;
    }
    
    public boolean contains(String name)
    {
        // Checks only the database, not the cache, so an instance from addProjection that is not
        // yet in the database is not counted.
        return (indexOf(name) >= 0);
    }
    
    public NamedTable addProjection(CoordSystemId type, String name, boolean readOnly, String uid)
    {
        // A temporary uid is refused with null; the readOnly argument is not used in this method.
        if (uid != null && NameUtil.isTemporaryName(uid))
            return null;
        String value = this.resolveName(name);
        if (uid == null)
            uid = UUID.randomUUID().toString();
        // Id -1 with load false builds an empty instance; the uid fills the name argument, which
        // createProjection does not read.
        NamedTable instance = createProjection(type, -1, uid, false);
        if (instance != null)
        {
            instance.setUid(uid);
            instance.setName(value);
            instance.isReady();
        }
        return instance;
    }
    
    public int indexOf(String name)
    {
        if (name == null) return (-1);
        if (name.isEmpty()) return (-1);
        int index = -1;
        if (!NameUtil.isTemporaryName(name))
            index = CscDao.findCscIdByUid(database, name);
        return index;
    }
    
}
