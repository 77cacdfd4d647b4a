package com.bratania.datum;

/**
 * One built-in parameter set: its name and uid, and the uids of the datum transformation,
 * ellipsoid, projection system, geoid model (frame) and coordinate system conversion it uses.
 */
public final class ProjectionPreset {
    public String name;
    public String uid;
    public String datum;
    public String ellipsoid;
    public String projectionSystem;
    public String frame;
    public String projection;

    public ProjectionPreset(String name, String uid, String datum, String ellipsoid,
                            String projectionSystem, String frame, String projection) {
        this.name = name;
        this.uid = uid;
        this.datum = datum;
        this.ellipsoid = ellipsoid;
        this.projectionSystem = projectionSystem;
        this.frame = frame;
        this.projection = projection;
    }
}
