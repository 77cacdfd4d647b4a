/*
 * Keeps an in-memory list of projection system definitions in front of the ProjectionStore
 * catalogue. findProjectionSystem returns a listed one by uid, or else loads it by table id and
 * adds it to the list. addSystem makes a new one and lists it. create picks the record class for a
 * stored type.
 */
package com.bratania.datum;

import java.util.ArrayList;

/**
 * Projection systems of the catalogue (Projections table), created by type and kept once loaded.
 */
public class ProjectionSystemRegistryImpl implements ProjectionSystemRegistry {
    private final ProjectionContext context;
    private final ArrayList<ProjectionDef> systems = new ArrayList<ProjectionDef>();

    public ProjectionSystemRegistryImpl(ProjectionContext context) {
        this.context = context;
    }

    private AbstractRecord create(ProjectionType type) {
        // CS and EOV get their own classes, UTM gets DatumProjection, and TM, GK, LCC2SP and WM
        // share MapProjection; any other type, NotValid included, gives null, so no record is
        // made.
        switch (type) {
            case rs_proj_CS:
                return new CsProjection(context);
            case rs_proj_EOVVITEL2009:
                return new EovProjection(context);
            case rs_proj_UTM:
                return new DatumProjection(context, type);
            case rs_proj_TM:
            case rs_proj_GK:
            case rs_proj_LCC2SP:
            case rs_proj_WM:
                return new MapProjection(context, type);
            default:
                return null;
        }
    }

    @Override
    public ProjectionDef findProjectionSystem(String name) {
        for (ProjectionDef def : systems) {
            // Listed entries match case-insensitively, so a request for "utm33" finds a system
            // whose uid is "UTM33".
            if (def.getUid().equalsIgnoreCase(name)) return def;
        }
        // Null and temporary names stop here and are not looked up in the store.
        if (name == null || NameUtil.isTemporaryName(name)) return null;
        int id = ProjectionStore.findIdByUid(context.getNativeContext(), name);
        if (id < 0) return null;
        AbstractRecord record = create(ProjectionStore.getTypeById(context.getNativeContext(), id));
        if (record == null || !record.loadById(id)) return null;
        systems.add((ProjectionDef) record);
        return (ProjectionDef) record;
    }

    @Override
    public String resolveName(String name) {
        return name;
    }

    public boolean containsSystem(String code) {
        return code != null && ProjectionStore.findIdByUid(context.getNativeContext(), code) >= 0;
    }

    /**
     * The record is only listed, not checked against or written to the store here; a type without
     * a record class or a uid that setUid refuses gives null.
     */
    public ProjectionDef addSystem(ProjectionType type, String name, String code) {
        AbstractRecord record = create(type);
        if (record == null || !record.setUid(code)) return null;
        record.setName(resolveName(name));
        systems.add((ProjectionDef) record);
        return (ProjectionDef) record;
    }
}
