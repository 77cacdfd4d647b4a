/*
 * Registers a fixed list of built-in projection systems, each with a projection type, a display
 * name and a SYSTEM.PROJ uid, skipping any uid the manager already contains. Running it again adds
 * nothing new, while a uid missing from the manager is added on the next run. Unlike the other
 * installers in this package, it catches no exceptions, so a failure in containsSystem or
 * addSystem reaches the DefaultProjectionContext constructor.
 */
package com.bratania.datum;

public final class SystemProjectionInstaller 
{
    /**
     * Each entry is checked and added on its own, so an existing uid keeps whatever type and name
     * it already has.
     */
    public static void installSystemProjections(ProjectionSystemRegistryImpl manager)
    {
        // add each built-in projection system that is not registered yet
        if (manager.containsSystem("SYSTEM.PROJ.UTM32N") == false )
            manager.addSystem(ProjectionType.rs_proj_UTM, "UTM 32N", "SYSTEM.PROJ.UTM32N");
        // The two UTM entries share the type rs_proj_UTM and differ here only in uid and display
        // name.
        if (manager.containsSystem("SYSTEM.PROJ.UTM33N") == false )
            manager.addSystem(ProjectionType.rs_proj_UTM, "UTM 33N", "SYSTEM.PROJ.UTM33N");
        // Both Italian zones use rs_proj_TM; this call passes only the type, name and uid, with no
        // zone parameters.
        if (manager.containsSystem("SYSTEM.PROJ.ITALY-GBZONEW") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "Italy, Gauss-Boaga, West Zone", "SYSTEM.PROJ.ITALY-GBZONEW");
        if (manager.containsSystem("SYSTEM.PROJ.ITALY-GBZONEE") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "Italy, Gauss-Boaga, East Zone", "SYSTEM.PROJ.ITALY-GBZONEE");
        // The only entry with type rs_proj_EOVVITEL2009.
        if (manager.containsSystem("SYSTEM.PROJ.HUNGARY-EOVVITEL2009") == false )
            manager.addSystem(ProjectionType.rs_proj_EOVVITEL2009, "Hungary, EOV-VITEL2009", "SYSTEM.PROJ.HUNGARY-EOVVITEL2009");
        // Balkans zones 5 to 7 are three separate rs_proj_TM entries.
        if (manager.containsSystem("SYSTEM.PROJ.CROATIA-MGIBZONE5") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "MGI / Balkans zone 5", "SYSTEM.PROJ.CROATIA-MGIBZONE5");
        if (manager.containsSystem("SYSTEM.PROJ.CROATIA-MGIBZONE6") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "MGI / Balkans zone 6", "SYSTEM.PROJ.CROATIA-MGIBZONE6");
        if (manager.containsSystem("SYSTEM.PROJ.CROATIA-MGIBZONE7") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "MGI / Balkans zone 7", "SYSTEM.PROJ.CROATIA-MGIBZONE7");
        if (manager.containsSystem("SYSTEM.PROJ.CROATIA-HTRS96TM") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "HR_ETRS89/TM (Croatian HTRS96/TM)", "SYSTEM.PROJ.CROATIA-HTRS96TM");
        // The only entry with type rs_proj_LCC2SP.
        if (manager.containsSystem("SYSTEM.PROJ.CROATIA-HTRS96LCC") == false )
            manager.addSystem(ProjectionType.rs_proj_LCC2SP, "HR_ETRS89/LCC (Croatian HTRS96/LCC)", "SYSTEM.PROJ.CROATIA-HTRS96LCC");
        // Polish zones 5 to 8 are four separate rs_proj_TM entries.
        if (manager.containsSystem("SYSTEM.PROJ.POLAND-XY2000Z5") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "PL_ETRF89/TM (Polish XY2000) Zone 5", "SYSTEM.PROJ.POLAND-XY2000Z5");
        if (manager.containsSystem("SYSTEM.PROJ.POLAND-XY2000Z6") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "PL_ETRF89/TM (Polish XY2000) Zone 6", "SYSTEM.PROJ.POLAND-XY2000Z6");
        if (manager.containsSystem("SYSTEM.PROJ.POLAND-XY2000Z7") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "PL_ETRF89/TM (Polish XY2000) Zone 7", "SYSTEM.PROJ.POLAND-XY2000Z7");
        if (manager.containsSystem("SYSTEM.PROJ.POLAND-XY2000Z8") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "PL_ETRF89/TM (Polish XY2000) Zone 8", "SYSTEM.PROJ.POLAND-XY2000Z8");
        // rs_proj_GK is used only by this entry and the Lithuanian one below.
        if (manager.containsSystem("SYSTEM.PROJ.POLAND-EUREF89CS92") == false )
            manager.addSystem(ProjectionType.rs_proj_GK, "PL_ETRF89/CS92 (Polish CS 1992)", "SYSTEM.PROJ.POLAND-EUREF89CS92");
        if (manager.containsSystem("SYSTEM.PROJ.LITHUANIA-LKS94") == false )
            manager.addSystem(ProjectionType.rs_proj_GK, "LT_LKS94/GK (Lithuanian LKS94/GK)", "SYSTEM.PROJ.LITHUANIA-LKS94");
        // Four Greek entries follow, each main system paired with a Kastellorizo variant under its
        // own uid.
        if (manager.containsSystem("SYSTEM.PROJ.GREECE-HTRS2007") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "GR_HTRS07/TM07 (Hellenic Terrestrial Reference System/TM)", "SYSTEM.PROJ.GREECE-HTRS2007");
        if (manager.containsSystem("SYSTEM.PROJ.GREECE-HTRS2007-KSTLLRZ") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "GR_HTRS07/TM07-Kastellorizo (Hellenic Terrestrial Reference System/TM)", "SYSTEM.PROJ.GREECE-HTRS2007-KSTLLRZ");
        if (manager.containsSystem("SYSTEM.PROJ.GREECE-GGRS1987") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "GR_GGRS87/TM87 (Greek Geodetic Reference System 1987)", "SYSTEM.PROJ.GREECE-GGRS1987");
        if (manager.containsSystem("SYSTEM.PROJ.GREECE-GGRS1987-KSTLLRZ") == false )
            manager.addSystem(ProjectionType.rs_proj_TM, "GR_GGRS87/TM87-Kastellorizo (Greek Geodetic Reference System 1987)", "SYSTEM.PROJ.GREECE-GGRS1987-KSTLLRZ");
        // The only entry with type rs_proj_WM.
        if (manager.containsSystem("SYSTEM.PROJ.WEBMERCATOR") == false )
            manager.addSystem(ProjectionType.rs_proj_WM, "Web Mercator", "SYSTEM.PROJ.WEBMERCATOR");
    }
    
}
