/*
 * Checks that exportWithFilter writes the filter settings to Export.cfg in the project folder, and
 * that a second save replaces the file with the updated values.
 */
package com.bratania.cube.export;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The export filter settings, written to Export.cfg in the project folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExportConfigTest {
    @Test
    public void filterSettingsAreWrittenAndRewritten() throws Exception {
        File dir = Files.createTempDirectory("proj").toFile();
        ProjectDatabase project = new ProjectDatabase(RuntimeEnvironment.getApplication());
        // The title is used as the project folder path, which is where Export.cfg is written.
        project.setTitle(dir.getPath());
        ExportData data = new ExportData();
        data.control = true;
        assertTrue(project.exportWithFilter(data));
        data.survey = true;
        // The second save must succeed over the existing file, and afterwards the text holds both
        // the first flag and the new one.
        assertTrue(project.exportWithFilter(data));   // over the file the first save wrote

        String text = new String(Files.readAllBytes(new File(dir, "Export.cfg").toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("<Control>true</Control>"));
        assertTrue(text, text.contains("<Survey>true</Survey>"));
        // MaxMidOff was not set, so it is written at its default with three decimals.
        assertTrue(text, text.contains("<MaxMidOff>0.500</MaxMidOff>"));
    }
}
