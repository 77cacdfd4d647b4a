/*
 * Starts SketchActivity for a photo. It checks the license level, makes sure the photos folder
 * exists, fills a PhotoSketchParams from the request and passes it in the intent as JSON. It
 * returns false without starting anything when the license check or the folder creation fails.
 */
package com.bratania.photoandsketch;

import android.content.Intent;
import android.widget.Toast;

import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;

import java.io.File;

public class PhotoSketchLauncher {

 public static final boolean launchPhotoSketch(final PhotoSketchRequest request)
  {
   // Launching is refused when LicenseManager.isVersionBelow(4) returns true.
   if (LicenseManager.isVersionBelow(4))
    return false;

   ProjectManager pm = ProjectManager.getInstance();
   String photosDir = pm.getPhotosDir()+"/";
   File photosFile = new File(photosDir);
   if (!photosFile.exists())
    {
     if( !photosFile.mkdirs() )
      {
       // The toast uses request.activity as its context, so the request's activity must be set
       // before this call.
       Toast.makeText(request.activity, R.string.toast_photos_folder_create_failed, Toast.LENGTH_SHORT).show();
       return false;
      }
    }
   // 1. set parameters 
   PhotoSketchParams params = new PhotoSketchParams();

   params.title=request.activity.getResources().getString(R.string.btn_photoandsketch);
   params.filePrefix="skp-";

   // files settings
   params.folderPath = photosFile.getAbsolutePath()+"/"; // with pathseparator
   // fileName is derived from the photo path through FileNames.toSafeLabel. width and height keep
   // their 480x640 defaults.
   params.fileName = FileNames.toSafeLabel(request.photoPath);

   // input
   params.photoPath = request.photoPath;
   params.offsetX = request.offsetX;
   params.offsetY = request.offsetY;
   params.zoom = request.zoom;
   params.photoId = request.photoName;

   // other parameters
   params.appName="sample-app";

   Intent intent = new Intent(request.activity.getBaseContext(), SketchActivity.class);
   // The params travel as a JSON string under the key photosketch_params;
   // PhotoSketchParams.fromJson turns that string back into an object.
   intent.putExtra("photosketch_params", params.toJson() );

   request.activity.startActivity(intent, null);
   
   return true;
  }
}
