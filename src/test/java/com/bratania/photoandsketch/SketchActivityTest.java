/*
 * Drives SketchActivity under Robolectric, passing it PhotoSketchParams as JSON in the launch
 * intent. The first test builds by hand the intent the launcher would send. It then adds an arrow,
 * a note, the point fields and a camera photo, answering each child screen with a result, and
 * checks the files saved in the project photo folder. The second test recreates the screen, as on
 * rotation, and checks that the arrow is still on the sketch. The third saves state, destroys the
 * screen behind the camera, restores it from the saved bundle and delivers the camera result to
 * the new instance.
 */
package com.bratania.photoandsketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Photo and sketch of a point: arrow, note, point fields and a camera photo, saved to the project photo folder. */
@RunWith(RobolectricTestRunner.class)
public class SketchActivityTest {

    @Test
    public void sketchIsSavedToThePhotoFolder() throws Exception {
        Activity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        ProjectManager.getInstance().createProject("JeSketch", CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue(),
                "op", "S321", "", "2026-12-16 09:00:00");
        PhotoSketchRequest request = PhotoSketchRequest.create();
        request.activity = main;
        request.photoPath = "P12";
        // Because the launcher stops at the gate, the steps below make the launch intent
        // themselves.
        assertFalse(PhotoSketchLauncher.launchPhotoSketch(request)); // edition gate (prefsVersion 3)

        // the intent the launcher builds past the gate
        PhotoSketchParams params = new PhotoSketchParams();
        // The prefix is set as the launcher would set it; the saved files checked at the end carry
        // no prefix.
        params.filePrefix = "skp-";
        params.folderPath = ProjectManager.getInstance().getPhotosDir() + "/";
        // P12 passes through toSafeLabel unchanged, so the files checked at the end are named P12.
        params.fileName = FileNames.toSafeLabel("P12");
        params.photoPath = "P12";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SketchActivity.class);
        // SketchActivity reads every setting from this JSON extra.
        intent.putExtra("photosketch_params", params.toJson());
        new File(params.folderPath).mkdirs(); // as the launcher does
        SketchActivity sketch = Robolectric.buildActivity(SketchActivity.class, intent).setup().get();

        // Without this, the next-started query below could return a screen launched by the main
        // activity instead of the note editor.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the main screen's project creation
        sketch.findViewById(R.id.btn_AddArrow).performClick();
        sketch.findViewById(R.id.btn_AddNote).performClick();
        // The note editor's result carries the typed text in the TEXT extra.
        Intent note = shadowOf(sketch).getNextStartedActivity();
        shadowOf(sketch).receiveResult(note, Activity.RESULT_OK, new Intent().putExtra("TEXT", "gate post"));
        sketch.findViewById(R.id.btn_AddPtInfo).performClick(); // point fields as a text
        Intent ptInfo = shadowOf(sketch).getNextStartedActivity();
        // The point-field screen is built from the intent the sketch sent. Its OK result code and
        // result intent are passed back to the sketch.
        PtInfoFieldPrefsActivity fields = Robolectric.buildActivity(PtInfoFieldPrefsActivity.class, ptInfo).setup().get();
        fields.findViewById(R.id.button_OK).performClick();
        shadowOf(sketch).receiveResult(ptInfo, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());

        // Camera permission and mounted external storage are set so the take-photo button goes as
        // far as launching the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        sketch.findViewById(R.id.btn_TakePhoto).performClick();
        Intent camera = shadowOf(sketch).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The sketch has already created a .jpg in its external cache folder for the camera to
        // fill, and the test writes into the first such file.
        File[] shot = sketch.getExternalCacheDir().listFiles((d, n) -> n.endsWith(".jpg"));
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(shot[0]);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out); // what the camera app writes
        out.close();
        // No data intent comes back, so the sketch has to pick up the photo from the file it
        // prepared.
        shadowOf(sketch).receiveResult(camera, Activity.RESULT_OK, null);
        sketch.findViewById(R.id.button_ok).performClick();

        File dir = new File(ProjectManager.getInstance().getPhotosDir());
        // P12.jpg is the drawn sketch image, and it must be non-empty.
        assertTrue(new File(dir, "P12.jpg").length() > 0);
        assertTrue(new File(dir, "o_P12.jpg").length() > 0); // the photo
        // The .sketch file is text and holds the point fields, including the name P12.
        assertTrue(new String(Files.readAllBytes(new File(dir, "P12.sketch").toPath())).contains("Name: P12"));
        // Pressing OK saves the sketch and finishes the screen.
        assertTrue(sketch.isFinishing());
    }
    @Test
    public void aTurnedScreenKeepsTheSketch() throws Exception {
        PhotoSketchParams params = new PhotoSketchParams();
        params.folderPath = Files.createTempDirectory("photos").toString() + "/";
        // Only a folder and a file name are set; the prefix and photo path keep their default
        // values.
        params.fileName = "P7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SketchActivity.class);
        intent.putExtra("photosketch_params", params.toJson());
        org.robolectric.android.controller.ActivityController<SketchActivity> screen =
                Robolectric.buildActivity(SketchActivity.class, intent).setup();
        screen.get().findViewById(R.id.btn_AddArrow).performClick();
        // recreate destroys the activity and builds a new one from saved state, so the lookup
        // below must go through screen.get() again.
        screen.recreate(); // the device is turned
        PhotoAndSketchDrawableView canvas = (PhotoAndSketchDrawableView) screen.get().findViewById(R.id.myDrawableView);
        // The single element is the arrow added before the screen was recreated.
        assertEquals(1, canvas.getSketch().elements.size()); // the arrow is still there
    }
    @Test
    public void aPhotoTakenWhileTheAppWasKilledIsKept() throws Exception {
        PhotoSketchParams params = new PhotoSketchParams();
        params.folderPath = Files.createTempDirectory("photos").toString() + "/";
        params.fileName = "P8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SketchActivity.class);
        intent.putExtra("photosketch_params", params.toJson());
        org.robolectric.android.controller.ActivityController<SketchActivity> screen =
                Robolectric.buildActivity(SketchActivity.class, intent).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        screen.get().findViewById(R.id.btn_TakePhoto).performClick();
        // The request code is kept so the result can later be delivered to a different instance of
        // the activity.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        android.os.Bundle saved = new android.os.Bundle();
        // State is saved before the activity is destroyed, so the bundle holds what the screen
        // kept while waiting for the camera.
        screen.saveInstanceState(saved).pause().stop().destroy(); // the app is killed behind the camera
        // The cache file the first instance created is still there after it is destroyed, and the
        // photo is written into it.
        File[] shot = screen.get().getExternalCacheDir().listFiles((d, n) -> n.endsWith(".jpg"));
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(shot[0]);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out); // what the camera app writes
        out.close();

        // The new instance is built from the same intent and restored from the saved bundle.
        SketchActivity again = Robolectric.buildActivity(SketchActivity.class, intent).setup(saved).get();
        // The result has no data, so the restored screen must locate the photo through the state
        // it got back from the bundle.
        shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        PhotoAndSketchDrawableView canvas = (PhotoAndSketchDrawableView) again.findViewById(R.id.myDrawableView);
        assertEquals(1, canvas.getSketch().elements.size()); // the photo is on the sketch
    }
}
