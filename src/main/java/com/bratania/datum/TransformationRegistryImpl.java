/*
 * Creates transformation records and caches them by uid. getTransformation first searches the
 * cache, ignoring case. On a miss it turns a non-temporary name into a store record id, builds the
 * implementation for the stored type, loads it and caches it. createNamed and createTemporary
 * instead build new records, set their uid and call prepare. Only Helmert and standard Molodensky
 * can be built; other types give null.
 */
package com.bratania.datum;

import com.bratania.base.StringFormatter;
import com.bratania.core.Database;
import java.util.ArrayList;
import java.util.UUID;

public class TransformationRegistryImpl implements TransformationRegistry {
    private ProjectionContext context;
    private Database database;
    /**
     * Sequence number for temporary uids. It rises once for each record createTemporary actually
     * builds and is never reset.
     */
    private int counter;
    /**
     * Cache of loaded and named transformations. Records made by createTemporary or createNamed
     * with readOnly kept true are never added.
     */
    private ArrayList<Transformation> transformations = new ArrayList<>(8);

    public TransformationRegistryImpl(ProjectionContext context) {
        this.context = context;
        this.database = context.getNativeContext();
        this.counter = 0;
    }

    /**
     * Linear scan of the cache that ignores case and returns the first match. A null name matches
     * nothing and yields null.
     */
    public Transformation findByName(String name) {

        for(Transformation transform : transformations) {
            if (transform.getUid().equalsIgnoreCase(name)) {
                return transform;
            }
        }

        return null;
    }

    /**
     * Only persistent creation loads from recordId. Otherwise the record keeps its constructor
     * defaults until the caller sets a uid and prepares it.
     */
    private Transformation createOfType(TransformType type, int recordId, String uid, boolean persistent) {
        switch(type) {
        case rs_transf_Helmert:
            HelmertTransformationImpl helmert = new HelmertTransformationImpl(this.context);
            if (persistent) {
                helmert.loadById(recordId);
            }
            return helmert;
        case rs_transf_StandardMolodensky:
            MolodenskyTransformationImpl molodensky = new MolodenskyTransformationImpl(this.context);
            if (persistent) {
                molodensky.loadById(recordId);
            }
            return molodensky;
        default:
            return null;
        }
    }

    @Override
    public Transformation getTransformation(String name) {
        Transformation trf = this.findByName(name);
        if (trf != null) {
            return trf;
        } else if (NameUtil.isTemporaryName(name)) {
            return null;
        } else {
            // A negative id means the store has no record for this name.
            int recordId = this.indexOf(name);
            if (recordId < 0) {
                return null;
            } else {
                // The stored type picks the implementation. A type with none returns null and
                // nothing is cached.
                TransformType type = TransformStore.getTypeById(this.database, recordId);
                trf = this.createOfType(type, recordId, name, true);
                if (trf != null) {
                    // Once cached, later calls whose name matches the loaded uid in any letter
                    // case are answered by findByName without touching the store.
                    this.transformations.add(trf);
                    return trf;
                } else {
                    return trf;
                }
            }
        }
    }

    /**
     * Answers from the store through indexOf, not from the cache.
     */
    public boolean exists(String name) {
        return this.indexOf(name) >= 0;
    }

    public Transformation createNamed(TransformType type, String name, boolean readOnly, String uid) {
        // A temporary uid is refused. readOnly survives only for a system-named uid and is forced
        // off when uid is null.
        if (uid != null) {
            if (NameUtil.isTemporaryName(uid)) {
                return null;
            }

            if (readOnly && !NameUtil.isSystemName(uid)) {
                readOnly = false;
            }
        } else {
            readOnly = false;
        }

        // canonicalName returns its input here, so the display name is stored as given.
        String value = this.canonicalName(name);
        if (uid == null) {
            // Without one, the uid is a random UUID string.
            uid = UUID.randomUUID().toString();
        }

        // An id of -1 with persistent false builds a record that is not loaded from the store.
        Transformation trf = this.createOfType(type, -1, uid, false);
        if (trf != null) {
            trf.setUid(uid);
            trf.setName(value);
            // The uid must be set before prepare, because prepare picks Helmert parameters by uid;
            // a SYSTEM.TRN code therefore gets its built-in values.
            trf.prepare();
            // Read-only system records stay out of the cache, so a later getTransformation for the
            // same uid goes to the store instead.
            if (!readOnly) {
                this.transformations.add(trf);
            }
        } else {
            trf = null;
        }

        return trf;
    }

    @Override
    public Transformation createTemporary(TransformType type, String name) {
        // Built with a SYSTEM.NONE uid that setUid replaces below.
        Transformation trf = this.createOfType(type, -1, "SYSTEM.NONE", false);
        if (trf != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("TEMPORARY.");
            // The counter is split into high and low parts with the %04X-%04X pattern; for
            // example, counter 70000 supplies 1 and 4464.
            String suffix = StringFormatter.format("%04X-%04X", Integer.valueOf(this.counter / 65536), Integer.valueOf(this.counter % 65536));
            builder.append(suffix);
            String recordUid = builder.toString();

            // The counter advances only when a record was built, so an unsupported type uses up no
            // number.
            ++this.counter;
            trf.setUid(recordUid);
            // The record is returned without being cached, so neither findByName nor
            // getTransformation can find it later.
            trf.prepare();
        }

        return trf;
    }

    /**
     * null, empty and temporary names all give -1 without a store query; only other names are
     * looked up through TransformStore.
     */
    public int indexOf(String name) {
        int recordId;
        if (name == null) {
            recordId = -1;
        } else if (name.isEmpty()) {
            recordId = -1;
        } else if (!NameUtil.isTemporaryName(name)) {
            recordId = TransformStore.findIdByUid(this.database, name);
        } else {
            recordId = -1;
        }
        return recordId;
    }

    @Override
    public String canonicalName(String name) {
        // Identity mapping; resolveName in both implementations and createNamed all pass names
        // through this.
        return name;
    }
}
