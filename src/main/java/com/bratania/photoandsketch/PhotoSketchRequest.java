/*
 * Mutable input for PhotoSketchLauncher. create() returns an empty request, and the caller must
 * fill in its fields, including activity.
 */
package com.bratania.photoandsketch;

import android.app.Activity;

public final class PhotoSketchRequest 
{
 public String photoPath;
 public String photoName;
 public double offsetX;
 public double offsetY;
 public double zoom;
 public Activity activity;

 public static PhotoSketchRequest create()
  {
   return new PhotoSketchRequest();
  }
}
