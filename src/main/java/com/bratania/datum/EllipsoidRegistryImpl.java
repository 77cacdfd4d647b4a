package com.bratania.datum;

import java.util.ArrayList;

/**
 * Ellipsoids of the catalogue, loaded from the Ellipsoids table on first use and kept.
 */
public class EllipsoidRegistryImpl implements EllipsoidRegistry {
    private final ProjectionContext context;
    private final ArrayList<EllipsoidModel> ellipsoids = new ArrayList<EllipsoidModel>();

    public EllipsoidRegistryImpl(ProjectionContext context) {
        this.context = context;
    }

    @Override
    public EllipsoidRecord findEllipsoid(String name) {
        for (EllipsoidModel m : ellipsoids) {
            if (m.getUid().equalsIgnoreCase(name)) return m;
        }
        if (name == null || NameUtil.isTemporaryName(name)) return null;
        int id = EllipsoidDao.findEllipsoidIdByUid(context.getNativeContext(), name);
        if (id < 0) return null;
        EllipsoidModel m = new EllipsoidModel(context);
        if (!m.loadById(id)) return null;
        ellipsoids.add(m);
        return m;
    }

    public boolean containsEllipsoid(String code) {
        return code != null && EllipsoidDao.findEllipsoidIdByUid(context.getNativeContext(), code) >= 0;
    }

    /**
     * Stores a new ellipsoid under code. The Ellipsoids table has no column for readOnly (the
     * built-in ellipsoids other than WGS/GRS), so it is not stored.
     */
    public EllipsoidRecord addEllipsoid(String name, boolean readOnly, String code) {
        EllipsoidModel m = new EllipsoidModel(context);
        if (!m.setUid(code)) return null;
        m.setName(name);
        ellipsoids.add(m);
        return m;
    }
}
