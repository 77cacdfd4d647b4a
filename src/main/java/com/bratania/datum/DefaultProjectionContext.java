/*
 * Builds and owns the registries of the projection subsystem. It copies the configuration, opens
 * the reference-system database, creates its schema, then constructs the registries and fills them
 * from built-in lists before preparing the dump directory. Each registry receives this context in
 * its constructor and later reaches the database and its sibling registries through the getters
 * below. The fields are assigned only during construction, so every getter returns the same
 * instance on each call.
 */
package com.bratania.datum;

import com.bratania.core.Database;
import com.bratania.core.io.DumpFileUtil;

public class DefaultProjectionContext implements ProjectionContext
{
    private EllipsoidRegistry ellipsoids;
    private TransformationRegistry datums;
    private ProjectionSystemRegistry projectionSystems;
    private GridSource frames;
    private GridMarker gridHelper;
    private ProjectionLookup lookup;
    private ProjectionEnvironment parameterSets;
    private GridLookup transformations;
    private ProjectionConfig config;
    private Database nativeContext;
    
    public DefaultProjectionContext(ProjectionConfig config)
    {
        // Later changes to the caller's config object do not reach this context, but the copy is
        // shallow, so the Android Context and the strings are shared.
        this.config = config.copy();
        // Must be assigned before initialize(), because registry constructors such as
        // ProjectionRegistry's read the database through getNativeContext().
        this.nativeContext = new Database(this.config.context, this.config.refSysDbPath, false);
        // The schema must exist before any installer below writes records.
        DatabaseSchema.createSchema(this.nativeContext);
        this.initialize();
        // Runs only after all registries are built and filled.
        DumpFileUtil.prepareDirectory(this.config.context, this.config.refSysDbPath);
    }
    
    private void initialize()
    {
        // Every registry is constructed before the first installer runs, so an installer that
        // reaches another registry through this context never gets null.
        this.ellipsoids = new EllipsoidRegistryImpl(this);
        this.datums = new TransformationRegistryImpl(this);
        this.projectionSystems = new ProjectionSystemRegistryImpl(this);
        this.parameterSets = new ProjectionDefinitionRegistry(this);
        this.frames = new GridManager(this);
        this.gridHelper = new GridHelper(this);
        this.lookup = new ProjectionRegistry(this);
        this.transformations = new EmptyGridLookup(this);
        // The casts are needed because the installers take the concrete classes while the fields
        // are declared as interfaces; they hold because the objects were created just above.
        EllipsoidInstaller.installEllipsoids((EllipsoidRegistryImpl)this.ellipsoids);
        VerticalDatumInstaller.installVerticalDatums((TransformationRegistryImpl)this.datums);
        GridFileInstaller.installGridFiles((GridManager)this.frames);
        // Built-in grids go first, then the user grid directory named by geoidUserDir.
        GridFileInstaller.installGridFilesFromDirectory((GridManager)this.frames, this.getConfig().geoidUserDir);
        SystemProjectionInstaller.installSystemProjections((ProjectionSystemRegistryImpl)this.projectionSystems);
        TransformationInstaller.installTransformations((ProjectionRegistry)this.lookup);
        // Parameter sets come last because createDefinition calls apply(), which reads the
        // ellipsoids, datums, projection systems and other registries through this context.
        ParameterSetInstaller.installParameterSets((ProjectionDefinitionRegistry)this.parameterSets);
    }
    
    @Override 
    public ProjectionConfig getConfig()
    {
        return this.config;
    }

    @Override
    public EllipsoidRegistry getEllipsoids() 
    {
        return this.ellipsoids;
    }
    
    @Override
    public TransformationRegistry getDatums() 
    {
        return this.datums;
    }
    
    @Override
    public ProjectionSystemRegistry getProjectionSystems()
    {
        return this.projectionSystems;
    }
    
    @Override
    public GridSource getFrames()
    {
        return this.frames;
    }
    
    @Override
    public ProjectionLookup getProjections()
    {
        return this.lookup;
    }
    
    @Override
    public GridLookup getTransformations()
    {
        return this.transformations;
    }
    
    @Override
    public Database getNativeContext()
    {
        return this.nativeContext;
    }
}
