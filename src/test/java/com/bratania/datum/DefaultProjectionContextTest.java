/*
 * Checks that DefaultProjectionContext builds its catalogue database at the configured path on
 * first use, and that a second context opened on the same configuration reads it back. Projection
 * systems and ellipsoids are found by their uid, projections come back as their specific classes,
 * and an unknown uid gives null.
 */
package com.bratania.datum;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultProjectionContextTest {

    @Test
    public void catalogueIsBuiltAndReadBack() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "refsys-test");
        // Deleting any earlier database forces the first context to build the catalogue from
        // scratch.
        new File(dir, "refsys.db3").delete();
        ProjectionConfig config = new ProjectionConfig();
        config.context = RuntimeEnvironment.getApplication();
        config.refSysDbPath = new File(dir, "refsys.db3").getPath();
        // The geoid folders are joined to file names, so they end with a slash.
        config.geoidSystemDir = dir.getPath() + "/";
        config.geoidUserDir = dir.getPath() + "/";

        new DefaultProjectionContext(config);
        // a second context reads what the first one installed
        DefaultProjectionContext again = new DefaultProjectionContext(config);
        // Projection systems are looked up by their uid string. The UTM entry comes back as a
        // DatumProjection, and the Hungarian entry comes back as an EovProjection.
        ProjectionDef utm = again.getProjectionSystems().findProjectionSystem("SYSTEM.PROJ.UTM32N");
        assertEquals(ProjectionType.rs_proj_UTM, utm.getType());
        assertEquals("SYSTEM.PROJ.UTM32N", utm.getUid());
        assertTrue(utm instanceof DatumProjection);
        assertTrue(again.getProjectionSystems().findProjectionSystem("SYSTEM.PROJ.HUNGARY-EOVVITEL2009") instanceof EovProjection);
        assertNotNull(again.getEllipsoids().findEllipsoid("SYSTEM.ELL.WGS1984"));
        assertNull(again.getProjectionSystems().findProjectionSystem("SYSTEM.PROJ.UNKNOWN"));
    }
}
