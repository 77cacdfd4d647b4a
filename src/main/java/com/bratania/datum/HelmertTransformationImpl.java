/*
 * Transformation record holding seven Helmert values: three shifts, three rotations and a scale.
 * Parameters come either from TransformStore when a record is loaded by id, or from prepare.
 * prepare picks a set by uid and passes it to applyParams, which derives the stored form, and then
 * to applyProcessed, which keeps a copy and persists it. prepare clears the source and target
 * ellipsoids, so they must be set after it.
 */
package com.bratania.datum;

import com.bratania.core.calc.GeometryUtils;

public class HelmertTransformationImpl extends AbstractRecord implements HelmertTransformation {
    /**
     * Supplies canonicalName for resolveName; taken from the context once, at construction.
     */
    private TransformationRegistry registry;
    /**
     * Current parameters in stored form. flushChanges and applyProcessed replace the object as a
     * whole, and it is never edited in place.
     */
    protected ProcessedTransformParams params;
    /**
     * Set by setSource and cleared by prepare; target is handled the same way by setTarget and
     * prepare.
     */
    protected EllipsoidRecord source;
    protected EllipsoidRecord target;

    public HelmertTransformationImpl(ProjectionContext context) {
        super(context);
        this.registry = context.getDatums();
        // Holds the NotValid default set until a load or prepare replaces it.
        this.params = new ProcessedTransformParams();
        this.source = null;
        this.target = null;
    }

    @Override
    protected boolean loadById(int id) {
        // recordId is stored first because flushChanges reads params by it. A uid that NameUtil
        // treats as none ends the load with false and leaves params as they were.
        this.recordId = id;
        this.uid = TransformStore.getUidById(this.database, this.recordId);
        return !NameUtil.isNoneName(this.uid) ? this.flushChanges(true) : false;
    }

    @Override
    protected boolean flushChanges(boolean validate) {
        // A record without a uid keeps its current params and still reports success.
        if (this.hasNoUid()) {
            return true;
        } else {
            // Reads by the recordId that loadById stored, so that id must be set before this runs.
            this.params = TransformStore.loadTransformParams(this.database, this.recordId);
            return true;
        }
    }

    @Override
    protected boolean persist() {
        // A dirty record reports success without writing. Otherwise a record with no uid succeeds
        // at once, and one with a uid is written through TransformStore, whose result is returned.
        if (this.dirty) {
            return true;
        } else {
            return this.hasNoUid() ? true : TransformStore.saveHelmert(this.database, this);
        }
    }

    @Override
    public String resolveName(String name) {
        // With TransformationRegistryImpl, this returns the name unchanged.
        return this.registry.canonicalName(name);
    }

    // Built-in datum codes get their published Helmert parameters, anything else an identity transform.
    @Override
    public boolean prepare() {
        // Because both are cleared here, any ellipsoids set before prepare must be set again after
        // it.
        this.source = null;
        this.target = null;
        // A fresh object on each call, so no values carry over from an earlier prepare.
        TransformParams params = new TransformParams();

        // The uid is compared case-sensitively, while the registry cache compares uids ignoring
        // case. A lower-case SYSTEM.TRN code therefore falls through to the identity branch.
        String name = this.getUid();
        if ("SYSTEM.TRN.ITALY-GBAVG7PZONEW".equals(name)) {
            params.datum = TransformSubtype.rs_rastd_sa_PVT;
            params.shift.x = 157.23D;
            params.shift.y = 25.53D;
            params.shift.z = 35.28D;
            // Rotation constants are written in the unit that secondsToRadians takes. applyParams
            // later passes the results through radiansToSeconds to get the stored form.
            params.rotation.x = GeometryUtils.secondsToRadians(-0.358D);
            params.rotation.y = GeometryUtils.secondsToRadians(-2.587D);
            params.rotation.z = GeometryUtils.secondsToRadians(-1.97D);
            params.scale = 1.00001068D;
            params.heightType = HeightType.rs_hgtt_Ellipsoidal;
            params.zone = 0;
        } else if ("SYSTEM.TRN.ITALY-GBAVG7PZONEE".equals(name)) {
            params.datum = TransformSubtype.rs_rastd_sa_PVT;
            params.shift.x = 58.55D;
            params.shift.y = 26.39D;
            params.shift.z = -72.12D;
            params.rotation.x = GeometryUtils.secondsToRadians(-0.093D);
            params.rotation.y = GeometryUtils.secondsToRadians(-2.256D);
            params.rotation.z = GeometryUtils.secondsToRadians(-0.715D);
            params.scale = 1.00003328D;
            params.heightType = HeightType.rs_hgtt_Ellipsoidal;
            params.zone = 0;
        } else if ("SYSTEM.TRN.HUNGARY-EOVVITEL2009".equals(name)) {
            params.datum = TransformSubtype.rs_rastd_sa_PVT;
            params.shift.x = -52.7289D;
            params.shift.y = 71.1477D;
            params.shift.z = 13.8316D;
            // Hungary's rotations come straight from ProjectionConstants with no secondsToRadians
            // call, so they must already be in the unit the other branches produce.
            params.rotation.x = ProjectionConstants.alpha;
            params.rotation.y = ProjectionConstants.beta;
            params.rotation.z = ProjectionConstants.gamma;
            params.scale = 0.999999010422D;
            params.heightType = HeightType.rs_hgtt_Ellipsoidal;
            params.zone = 0;
        } else if ("SYSTEM.TRN.CROATIA-MGIBALCANZONE5".equals(name)) {
            params.datum = TransformSubtype.rs_rastd_sa_PVT;
            params.shift.x = 550.499D;
            params.shift.y = 164.116D;
            params.shift.z = 475.142D;
            params.rotation.x = GeometryUtils.secondsToRadians(5.80967D);
            params.rotation.y = GeometryUtils.secondsToRadians(2.07902D);
            params.rotation.z = GeometryUtils.secondsToRadians(-11.62386D);
            params.scale = 1.000005541764D;
            params.heightType = HeightType.rs_hgtt_Ellipsoidal;
            params.zone = 0;
        } else if ("SYSTEM.TRN.CROATIA-MGIBALCANZONE6".equals(name)) {
            // Zone 6 repeats the zone 5 values exactly; zone 7 below uses different ones.
            params.datum = TransformSubtype.rs_rastd_sa_PVT;
            params.shift.x = 550.499D;
            params.shift.y = 164.116D;
            params.shift.z = 475.142D;
            params.rotation.x = GeometryUtils.secondsToRadians(5.80967D);
            params.rotation.y = GeometryUtils.secondsToRadians(2.07902D);
            params.rotation.z = GeometryUtils.secondsToRadians(-11.62386D);
            params.scale = 1.000005541764D;
            params.heightType = HeightType.rs_hgtt_Ellipsoidal;
            params.zone = 0;
        } else if ("SYSTEM.TRN.CROATIA-MGIBALCANZONE7".equals(name)) {
            params.datum = TransformSubtype.rs_rastd_sa_PVT;
            params.shift.x = 574.027D;
            params.shift.y = 170.175D;
            params.shift.z = 401.545D;
            params.rotation.x = GeometryUtils.secondsToRadians(4.88786D);
            params.rotation.y = GeometryUtils.secondsToRadians(-0.66524D);
            params.rotation.z = GeometryUtils.secondsToRadians(-13.24673D);
            params.scale = 1.00000688933D;
            params.heightType = HeightType.rs_hgtt_Ellipsoidal;
            params.zone = 0;
        } else if ("SYSTEM.TRN.GREECE-GGRS1987".equals(name)) {
            params.datum = TransformSubtype.rs_rastd_sa_PVT;
            params.shift.x = 203.437D;
            params.shift.y = -73.461D;
            params.shift.z = -243.594D;
            params.rotation.x = GeometryUtils.secondsToRadians(-0.17D);
            params.rotation.y = GeometryUtils.secondsToRadians(-0.06D);
            params.rotation.z = GeometryUtils.secondsToRadians(-0.151D);
            params.scale = 0.999999706D;
            params.heightType = HeightType.rs_hgtt_Ellipsoidal;
            params.zone = 0;
        } else if ("SYSTEM.TRN.GREECE-GGRS1987-KSTLLRZ".equals(name)) {
            params.datum = TransformSubtype.rs_rastd_sa_PVT;
            // Shift-only set with zero rotations and a scale of exactly 1, so scalePpm comes out
            // as 0.
            params.shift.x = -5.02D;
            params.shift.y = -19.885D;
            params.shift.z = -12.244D;
            params.rotation.x = GeometryUtils.secondsToRadians(0.0D);
            params.rotation.y = GeometryUtils.secondsToRadians(0.0D);
            params.rotation.z = GeometryUtils.secondsToRadians(0.0D);
            params.scale = 1.0D;
            params.heightType = HeightType.rs_hgtt_Ellipsoidal;
            params.zone = 0;
        } else {
            // Any other uid ends up here, including null, the random UUIDs from createNamed and
            // the TEMPORARY uids from createTemporary. All of them get zero shift, zero rotation
            // and scale 1.
            params.datum = TransformSubtype.rs_rastd_sa_PVT;
            params.shift.x = 0.0D;
            params.shift.y = 0.0D;
            params.shift.z = 0.0D;
            params.rotation.x = 0.0D;
            params.rotation.y = 0.0D;
            params.rotation.z = 0.0D;
            params.scale = 1.0D;
            params.heightType = HeightType.rs_hgtt_Ellipsoidal;
            params.zone = 0;
        }

        // The result is persist's, so calling prepare on a record that is not dirty and has a uid
        // also writes it to the store.
        return this.applyParams(params);
    }

    @Override
    public TransformType getType() {
        return TransformType.rs_transf_Helmert;
    }

    @Override
    public EllipsoidRecord getSource() {
        return this.source;
    }

    @Override
    public boolean setSource(EllipsoidRecord ellipsoid) {
        // Accepts any value, including null, and always reports success.
        this.source = ellipsoid;
        return true;
    }

    @Override
    public boolean setTarget(EllipsoidRecord ellipsoid) {
        this.target = ellipsoid;
        return true;
    }

    public boolean applyParams(TransformParams params) {
        // A fresh stored-form object, so the caller's TransformParams is only read.
        ProcessedTransformParams processed = new ProcessedTransformParams();
        processed.datum = params.datum;
        // shift and rotationAlt are taken by reference. applyProcessed then keeps params.copy(),
        // which replaces both with copyTyped results.
        processed.shift = params.shift;
        // rotation keeps its own Vec3 from the constructor and receives each component through
        // radiansToSeconds.
        processed.rotation.x = GeometryUtils.radiansToSeconds(params.rotation.x);
        processed.rotation.y = GeometryUtils.radiansToSeconds(params.rotation.y);
        processed.rotation.z = GeometryUtils.radiansToSeconds(params.rotation.z);
        processed.rotationAlt = params.rotation;
        // Scale is also kept in parts per million: 1.00001068 gives (1.00001068 - 1) x 1,000,000 =
        // 10.68, and 0.999999010422 gives -0.989578.
        processed.scalePpm = (params.scale - 1.0D) * 1000000.0D;
        processed.scale = params.scale;
        processed.heightType = params.heightType;
        processed.zone = params.zone;
        return this.applyProcessed(processed);
    }

    public boolean applyProcessed(ProcessedTransformParams params) {
        // Keeping a copy lets callers reuse or change their object afterwards without affecting
        // this record; the return value is persist's.
        this.params = params.copy();
        return this.persist();
    }
}
