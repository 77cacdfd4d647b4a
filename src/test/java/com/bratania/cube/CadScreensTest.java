/*
 * Exercises the CAD entity editor and the CAD layer picker on the open project's CAD document.
 * Before each test, openCad makes sure the schema exists and calls the project database's private
 * initCubeManager through reflection. It keeps the CadDocument that call creates, which is bound
 * to the same database the tests query. The first test renames a new line and checks that it is
 * saved once and can be erased. The second deletes the current layer from the picker and checks
 * three things: layer 0 becomes current, no entity is lost, and layer 0 stays hidden when the
 * document is read again.
 */
package com.bratania.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.bratania.core.Database;
import com.bratania.cube.entity.CacheEntry;
import com.bratania.cube.entity.CadDocument;
import com.bratania.cube.entity.DatabaseSchema;
import com.bratania.cube.entity.Entity;
import com.bratania.device.DeviceJobBase;
import com.bratania.project.data.ProjectDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The CAD entity and layer screens on the CAD document of the open project (a project opens one from edition 4). */
public class CadScreensTest extends DeviceJobBase {

    /**
     * This is the project database the document writes to. The tests query it directly to see what
     * was saved.
     */
    private Database db;
    private CadDocument doc;

    @Before
    public void openCad() throws Exception {
        db = ProjectDatabase.getInstance().getDatabase();
        assertTrue(DatabaseSchema.ensureSchema(db));
        // initCubeManager is private, so it is reached through reflection and made accessible
        // before the call.
        Method init = ProjectDatabase.class.getDeclaredMethod("initCubeManager");   // as openProject does from edition 4
        init.setAccessible(true);
        init.invoke(ProjectDatabase.getInstance());
        doc = ProjectDatabase.getInstance().getCubeManager();
    }

    /**
     * newLine is the only way the tests add entities, so the counts below follow from how often it
     * is called.
     */
    private Entity newLine() {
        Entity line = doc.getEntities().newEntity(2, 0);
        doc.getEntities().addEntity(line);
        return line;
    }

    @Test
    public void anEditedEntityIsSavedOnceAndGoesWhenDeleted() {
        Entity line = newLine();
        Intent intent = new Intent(main, CADEntityEditActivity.class);   // as the entity list opens it
        intent.putExtra("ENTITYID", line.getEntityId());
        // With AUTOCOMMITTODB set, the row checked below must already be in the table once OK
        // finishes the screen.
        intent.putExtra("AUTOCOMMITTODB", true);
        CADEntityEditActivity edit = Robolectric.buildActivity(CADEntityEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.editText_Name)).setText("Fence");
        edit.findViewById(R.id.button_ok).performClick();
        assertTrue(edit.isFinishing());

        Cursor c = db.rawQuery("SELECT Name FROM CADEntities WHERE ID = ?", new String[]{String.valueOf(line.getEntityId())});
        assertTrue(c.moveToFirst());
        assertEquals("Fence", c.getString(0));
        c.close();
        // A count of 1 after the save shows the edit updated the existing line rather than adding
        // a copy.
        assertEquals(1, doc.getEntityCount());
        // eraseEntity must report success, and afterwards the id must no longer resolve.
        assertTrue(doc.eraseEntity(line));
        assertNull(doc.getEntities().findById(line.getEntityId()));
    }

    @Test
    public void theCurrentLayerIsDeletedWithoutTouchingEntitiesAndAHiddenLayerStaysHidden() {
        CacheEntry walls = doc.getLayers().createLayer("Walls");
        // Lines are added until the count equals walls.index. With an index of 2 and no entities
        // yet, two are added.
        while (doc.getEntityCount() < walls.index)   // entities on layer 0, one with the id of the layer
            newLine();
        int count = doc.getEntityCount();
        // Walls becomes the current layer, so the trash button below deletes the current layer.
        assertTrue(doc.setCurrentLayerId(walls.index));
        Intent intent = new Intent(main, CADLayersActivity.class);   // as the entity screen opens the layer picker
        // The first entity's type id goes in as LAYERID, and the picker opens in selection mode.
        intent.putExtra("LAYERID", doc.getEntity(0).getTypeId());
        intent.putExtra("LAYERSELMODE", true);
        CADLayersActivity layers = Robolectric.buildActivity(CADLayersActivity.class, intent).setup().get();
        CacheEntry zero = doc.getLayers().getLayerByName("0");
        // getView with no recycled view builds a row bound to layer 0. Tapping its visible button
        // must leave that layer hidden, as checked after reopening.
        layers.adapter.getView(layers.adapter.getPosition(zero), null, layers.layerList)
                .findViewById(R.id.radioButtonVisible).performClick();
        layers.adapter.getView(layers.adapter.getPosition(walls), null, layers.layerList)
                .findViewById(R.id.radioButtonCurrent).performClick();
        layers.findViewById(R.id.btn_Trash).performClick();

        assertNull(doc.getLayers().getLayerByName("Walls"));
        // With the current layer gone, layer 0 becomes current.
        assertEquals(zero.index, doc.getCurrentLayerId());
        assertEquals(count, doc.getEntityCount());
        // the project opened again
        CadDocument again = new CadDocument(RuntimeEnvironment.getApplication(), db, null);
        assertEquals(count, again.getEntityCount());
        assertEquals(false, again.getLayers().getLayerByName("0").visible);
    }
}
