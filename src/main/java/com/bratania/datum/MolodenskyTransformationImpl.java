/*
 * Transformation record of the standard Molodensky type, loaded and saved through TransformStore
 * by record id. prepare clears source and target, then installs the same identity set for any uid:
 * flag on, zero shift and rotation, scale 1. That set is copied and persisted through
 * applyProcessed.
 */
package com.bratania.datum;

import com.bratania.core.Vec3;

class MolodenskyTransformationImpl extends AbstractRecord implements MolodenskyTransformation {
    private TransformationRegistry registry;
    protected MolodenskyParams params;
    protected EllipsoidRecord source;
    protected EllipsoidRecord target;

    public MolodenskyTransformationImpl(ProjectionContext context) {
        super(context);
        this.registry = context.getDatums();
        this.params = new MolodenskyParams();
        this.source = null;
        this.target = null;
    }

    @Override
    protected boolean loadById(int id) {
        // recordId is set first because flushChanges loads params by it. A uid that NameUtil
        // treats as none ends the load with false.
        this.recordId = id;
        this.uid = TransformStore.getUidById(this.database, this.recordId);
        return !NameUtil.isNoneName(this.uid) ? this.flushChanges(true) : false;
    }

    @Override
    protected boolean flushChanges(boolean validate) {
        if (this.hasNoUid()) {
            return true;
        } else {
            // Replaces params with the set TransformStore reads for the stored recordId.
            this.params = TransformStore.loadMolodenskyParams(this.database, this.recordId);
            return true;
        }
    }

    @Override
    protected boolean persist() {
        // A dirty record reports success without writing; otherwise only a record with a uid is
        // saved.
        if (this.dirty) {
            return true;
        } else {
            return this.hasNoUid() ? true : TransformStore.saveMolodensky(this.database, this);
        }
    }

    @Override
    public String resolveName(String name) {
        return this.registry.canonicalName(name);
    }

    @Override
    public boolean prepare() {
        this.source = null;
        this.target = null;
        MolodenskyParams params = new MolodenskyParams();
        this.getUid();
        params.flag = true;
        // Both vectors are created here because MolodenskyParams leaves them null and its copy
        // method dereferences them.
        params.shift = new Vec3(0.0D, 0.0D, 0.0D);
        params.rotation = new Vec3(0.0D, 0.0D, 0.0D);
        params.scale = 1.0D;
        params.zone = 0;
        // No stored-form conversion is needed here, so the set goes straight to applyProcessed.
        return this.applyProcessed(params);
    }

    @Override
    public TransformType getType() {
        return TransformType.rs_transf_StandardMolodensky;
    }

    @Override
    public EllipsoidRecord getSource() {
        return this.source;
    }

    @Override
    public boolean setSource(EllipsoidRecord ellipsoid) {
        this.source = ellipsoid;
        return true;
    }

    @Override
    public boolean setTarget(EllipsoidRecord ellipsoid) {
        this.target = ellipsoid;
        return true;
    }

    public boolean applyProcessed(MolodenskyParams params) {
        // Keeps a copy, so the caller's object can change afterwards without affecting this
        // record.
        this.params = params.copy();
        return this.persist();
    }
}
