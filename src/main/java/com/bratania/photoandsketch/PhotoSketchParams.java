/*
 * Settings for one sketch session, passed between screens as JSON through Gson.
 */
package com.bratania.photoandsketch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class PhotoSketchParams {

// document
public @Expose String title="";
public @Expose String filePrefix="pho-";

// the output
public @Expose String folderPath="";
public @Expose String fileName="";

// input
public @Expose String photoPath="";
public @Expose double offsetX = 0;
public @Expose double offsetY = 0;
public @Expose double zoom = 0;
public @Expose String photoId="";

// viewport
public @Expose int width = 480;
public @Expose int height = 640;

// Other params
public @Expose String appName="*";

public String toJson()
 {
  GsonBuilder b = new GsonBuilder();
  // Only fields marked @Expose are written. Every field in this class is marked, so all of them
  // are included.
  b.excludeFieldsWithoutExposeAnnotation();
  Gson g = b.create();
  return g.toJson(this);
 }

public static PhotoSketchParams fromJson(String jsonString)
 {
  Gson g = new Gson();
  // Plain Gson reads every field. Keys missing from the string keep their initializer defaults,
  // such as width 480 and height 640.
  return g.fromJson(jsonString, PhotoSketchParams.class);
 }

}
