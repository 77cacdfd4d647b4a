/*
 * Holds an ellipsoid's parameters and loads or saves them through EllipsoidDao, keyed by uid.
 * loadById looks up the uid for a row ID and then loads through flushChanges. Call updateDerived
 * after changing radius or invFlattening, because the other three values are computed only there.
 */
package com.bratania.datum;

/**
 * Ellipsoid record of the Ellipsoids table: semi-major axis and inverse flattening, with the
 * values derived from them.
 */
public class EllipsoidModel extends AbstractRecord implements EllipsoidRecord {

    public static class Parameters {
        public double radius;
        public double invFlattening;
        public double flattening;
        public double semiMinorAxis;
        public double eccentricitySquared;
    }

    public final Parameters parameters = new Parameters();

    public EllipsoidModel(ProjectionContext context) {
        super(context);
    }

    /** Recomputes flattening, semi-minor axis and first eccentricity squared. */
    public void updateDerived() {
        // An inverse flattening of 0 gives a flattening of 0, meaning a sphere whose semi-minor
        // axis equals the radius and whose e² is 0. For 298.257223563, f ≈ 0.0033528 and e² = f(2
        // − f) ≈ 0.0066944.
        parameters.flattening = parameters.invFlattening != 0 ? 1.0 / parameters.invFlattening : 0.0;
        parameters.semiMinorAxis = parameters.radius * (1.0 - parameters.flattening);
        parameters.eccentricitySquared = parameters.flattening * (2.0 - parameters.flattening);
    }

    @Override
    public String resolveName(String name) {
        return name;
    }

    @Override
    protected boolean loadById(int id) {
        this.recordId = id;
        this.uid = EllipsoidDao.findEllipsoidUidById(database, id);
        if (NameUtil.isNoneName(uid)) return false;
        return flushChanges(true);
    }

    @Override
    protected boolean flushChanges(boolean force) {
        if (hasNoUid()) return true;
        return EllipsoidDao.loadEllipsoid(database, this);
    }

    @Override
    protected boolean persist() {
        if (dirty) return true;
        if (hasNoUid()) return true;
        return EllipsoidDao.saveEllipsoid(database, this);
    }
}
