/*
 * Stores a projection definition as six uid strings, each starting as SYSTEM.NONE, and resolves
 * each one to a live object from the registries reachable through its ProjectionEnvironment. Each
 * setter trims and stores a name, then calls persist(), which saves through DatumDao unless dirty
 * is set or no uid is assigned. loadById reads the uid for an id before loading the rest. apply()
 * fills gaps: a missing ellipsoid becomes WGS1984, and the datum and projection system are pointed
 * at the resulting ellipsoid.
 */
package com.bratania.datum;

public class ProjectionDefinitionImpl extends AbstractRecord implements ProjectionDefinition {
    
    /**
     * Owning registry; every getter below reaches the shared ProjectionContext through it.
     */
    private ProjectionEnvironment context;
    protected String datumName;
    protected String ellipsoidName;
    protected String projectionSystemName;
    protected String transformationName;
    protected String frameName;
    protected String projectionName;
    
    public ProjectionDefinitionImpl(ProjectionEnvironment context)
    {
        super(context.getContext());
        this.context = context;
        // SYSTEM.NONE marks an unset slot; NameUtil.isNoneName treats null and empty strings the
        // same way.
        this.datumName = ("SYSTEM.NONE");
        this.ellipsoidName = ("SYSTEM.NONE");
        this.projectionSystemName = ("SYSTEM.NONE");
        this.transformationName = ("SYSTEM.NONE");
        this.frameName = ("SYSTEM.NONE");
        this.projectionName = ("SYSTEM.NONE");
    }
    
    @Override
    protected boolean loadById(int id) 
    {
        this.recordId = id;
        this.uid = DatumDao.findDatumUidById(database, recordId);
        // A null, empty or SYSTEM.NONE uid means no row exists for this id, so loading returns
        // false.
        if (NameUtil.isNoneName(uid) == true) return false;
        return flushChanges(true);
    }
    
    @Override
    protected boolean flushChanges(boolean lockName)
    {
        if (hasNoUid()) return true;
        return DatumDao.loadDatum(database, this);
    }
    
    @Override
    protected boolean persist()
    {
        // Nothing is written while dirty is set or no uid is assigned, and both cases still return
        // true.
        if (dirty) return true;
        if (hasNoUid()) return true;
        return DatumDao.saveDatum(database, this);
    }
    
    @Override
    public String resolveName(String name) { 
        return this.context.resolveName(name);
    }
    
    /**
     * Clears all six slots back to SYSTEM.NONE without saving, and always returns false.
     */
    public boolean reset()
    {
        this.datumName = "SYSTEM.NONE";
        this.ellipsoidName = "SYSTEM.NONE";
        this.projectionSystemName = "SYSTEM.NONE";
        this.transformationName = "SYSTEM.NONE";
        this.frameName = "SYSTEM.NONE";
        this.projectionName = "SYSTEM.NONE";
        return false;
    }
    
    @Override
    public boolean setDatum(String name)
    {
        // A null name throws NullPointerException at trim(); otherwise the new value is saved at
        // once through persist().
        this.datumName = name.trim();
        return persist();
    }
    
    /**
     * A named datum is looked up directly. With no datum named, a WGS1984 or GRS1980 ellipsoid
     * gets the shared temporary identity Helmert transformation, while any other ellipsoid yields
     * null.
     */
    public Transformation getDatum()
    {
        Transformation value = null;
        if (!NameUtil.isNoneName(datumName))
        {
            value = this.context.getContext().getDatums().getTransformation(datumName);
        }
        else if (ellipsoidName.compareToIgnoreCase("SYSTEM.ELL.WGS1984") == 0 ||
                ellipsoidName.compareToIgnoreCase("SYSTEM.ELL.GRS1980") == 0 )
        {
            TransformationRegistry registry = this.context.getContext().getDatums();
            value = registry.getTransformation("TEMPORARY.TRN.IDENTITY");
            // Created only on first use; later calls find it by name and reuse the same instance.
            if (value == null)
            {
                value = registry.createTemporary(TransformType.rs_transf_Helmert, "TEMPORARY.TRN.IDENTITY");
            }
        }
        return value;
    }

    @Override
    public boolean setEllipsoid(String name)
    {
        this.ellipsoidName = name.trim();
        return persist();
    }
    
    public EllipsoidRecord getEllipsoid()
    {
        EllipsoidRecord value = null;
        // An unset slot returns null without consulting the registry; the same pattern holds for
        // every getter below.
        if (!NameUtil.isNoneName(ellipsoidName))
        {
            value = this.context.getContext().getEllipsoids().findEllipsoid(ellipsoidName);
        }
        return value;
    }

    @Override    
    public boolean setProjectionSystem(String name)
    {
        this.projectionSystemName = name.trim();
        return persist();
    }
    
    public ProjectionDef getProjectionSystem()
    {
        ProjectionDef value = null;
        if (!NameUtil.isNoneName(projectionSystemName))
        {
            value = this.context.getContext().getProjectionSystems().findProjectionSystem(projectionSystemName);
        }
        return value;
    }

    @Override
    public boolean setFrame(String name)
    {
        this.frameName = name.trim();
        return persist();
    }
    
    public GeoidGrid getFrame()
    {
        GeoidGrid value = null;
        if (!NameUtil.isNoneName(frameName))
        {
            value = this.context.getContext().getFrames().openGrid(frameName);
        }
        return value;
    }

    @Override    
    public boolean setProjection(String name)
    {
        this.projectionName = name.trim();
        return persist();
    }
    
    public NamedTable getProjection()
    {
        NamedTable CSCatalog = null;
        if (!NameUtil.isNoneName(projectionName))
        {
            CSCatalog = this.context.getContext().getProjections().findProjection(projectionName);
        }
        return CSCatalog;
    }
    
    /**
     * Only the constructor and reset assign transformationName in this class; no setter exists for
     * it.
     */
    public GridHandle getTransformation()
    {
        GridHandle value = null;
        if (!NameUtil.isNoneName(transformationName))
        {
            GridLookup lookup = this.context.getContext().getTransformations();
            value = lookup.findHandle(transformationName);
        }
        return value;
    }
    
    // ensure that all necessary pieces are loaded and configured
    @Override    
    public boolean apply()
    {
        // WGS1984 is looked up first because it serves both as the fallback ellipsoid and as the
        // default datum source.
        EllipsoidRecord wgs84 = this.context.getContext().getEllipsoids().findEllipsoid("SYSTEM.ELL.WGS1984");
        EllipsoidRecord target = this.getEllipsoid();
        // Example: with ellipsoidName SYSTEM.NONE, getEllipsoid returns null, so the target
        // becomes WGS1984 and that name is stored through setEllipsoid.
        if (target == null)
        {
            target = wgs84;
            this.setEllipsoid("SYSTEM.ELL.WGS1984");
        }
        // Runs after the ellipsoid fallback, so a definition with no names set now takes the
        // WGS1984 branch of getDatum and receives the temporary identity transformation.
        Transformation datum = this.getDatum();
        if (datum != null) 
        {
            // An existing source is kept and only a missing one becomes WGS1984, whereas the
            // target is always replaced.
            if (datum.getSource() == null)
                datum.setSource(wgs84);
            datum.setTarget(target);
        }
        // The projection system is pointed at the same ellipsoid as the datum target.
        ProjectionDef system = this.getProjectionSystem();
        if (system != null)
            system.setTarget(target);
        GridHandle trans = this.getTransformation();
        GeoidGrid frame = this.getFrame();
        NamedTable proj = this.getProjection();
        return true;
    }
    
}
