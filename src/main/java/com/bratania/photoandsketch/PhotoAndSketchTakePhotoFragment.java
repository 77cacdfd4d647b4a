/*
 * Fragment that gets a photo from the system camera app for a SketchDocument request and hands the
 * result to the host activity through ElementCallback. startCamera checks the CAMERA permission:
 * if granted it launches the camera, otherwise it shows a rationale or settings dialog or asks for
 * the permission, and onRequestPermissionsResult continues from there. launchCamera creates a temp
 * file in the external cache as the capture target and starts the capture with request code 100.
 * onActivityResult decodes that file, applies its EXIF rotation, deletes it and calls setPreview,
 * or calls notifyRemoved on cancel or failure. fileUri is saved across recreation so the captured
 * file can still be found.
 */
package com.bratania.photoandsketch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratania.base.StringFormatter;
import com.bratania.cube.R;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class PhotoAndSketchTakePhotoFragment extends Fragment {

    /**
     * Host activity, set in onAttach and null after onDetach.
     */
    private ElementCallback listener;
    /**
     * Document the photo is for, passed back in every callback.
     */
    private SketchDocument request = null;
    /**
     * contentUri is handed to the camera app, and fileUri is used to read the file back. Below API
     * level M both hold the same file URI.
     */
    private Uri contentUri = null;
    private Uri fileUri = null;

    public static void putPreference(Context context, String key, Boolean value) {
        // Stored in the private "camera_pref" file; commit writes synchronously.
        SharedPreferences pref = context.getSharedPreferences("camera_pref", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getPreference(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("camera_pref", context.MODE_PRIVATE);
        // A missing key reads as false.
        return pref.getBoolean(key, false);
    }

    public static void openAppSettings(Activity activity) {
        if (activity == null) {
            return;
        }

        // Opens this app's page in system settings so the user can grant the permission by hand.
        // The flags keep it out of history and recents.
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(i);
    }

    public PhotoAndSketchTakePhotoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may outlive this process; the file it writes to is named again here.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_photo_and_sketch_take_photo, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ElementCallback, otherwise attaching throws a RuntimeException.
        if (context instanceof ElementCallback) {
            listener = (ElementCallback) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void startCamera(SketchDocument value) {
        this.request = value;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // "ALLOWED" is set to true after a denial that came with no rationale. From then on
            // only the settings dialog is offered.
            if (getPreference(getContext(),"ALLOWED")) {
                showSettingsDialog();
            }
            else if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    showRationaleDialog();
                } else {
                    // Request code 1 is the one onRequestPermissionsResult checks for.
                    ActivityCompat.requestPermissions(getActivity(),new String[] {Manifest.permission.CAMERA},1);
                }
            }
        }
        else {
            if (!launchCamera()) {
                // If the capture could not be prepared, the request is dropped through
                // notifyRemoved.
                listener.notifyRemoved(request);
            }
        }
    }

    private void showRationaleDialog() {
        android.support.v7.app.AlertDialog ac = (new android.support.v7.app.AlertDialog.Builder(getActivity())).create();

        ac.setTitle("Alert");
        ac.setMessage("App needs to access the Camera.");

        ac.setButton(DialogInterface.BUTTON_NEGATIVE, "DONT ALLOW", new TakePhotoCancelListener(this));
        ac.setButton(DialogInterface.BUTTON_POSITIVE, "ALLOW", new TakePhotoPermissionListener(this));
        ac.show();
    }

    private void showSettingsDialog() {
        android.support.v7.app.AlertDialog ac = (new android.support.v7.app.AlertDialog.Builder(getActivity())).create();

        ac.setTitle("Alert");
        ac.setMessage("App needs to access the Camera.");

        ac.setButton(DialogInterface.BUTTON_NEGATIVE, "DONT ALLOW", new TakePhotoDismissListener(this));
        ac.setButton(DialogInterface.BUTTON_POSITIVE, "SETTINGS", new TakePhotoSettingsListener(this));
        ac.show();
    }

    @Override
    public void onRequestPermissionsResult(int aRequestCode, String[] aPermissions, int[] aGrantResults) {
        if (aRequestCode == 1) {
            // For each denied permission, the rationale dialog is shown again when the system asks
            // for one. Otherwise the "ALLOWED" flag is stored, so the next startCamera goes to the
            // settings dialog. A granted CAMERA permission launches the camera right away.
            for (int i = 0, len = aPermissions.length; i < len; i++) {
                String permission = aPermissions[i];
                if (aGrantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
                    if (showRationale) {
                        showRationaleDialog();
                    } else if (!showRationale) {
                        putPreference(getActivity(),"ALLOWED",true);
                    }
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    if (!launchCamera()) {
                        listener.notifyRemoved(request);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled capture, drops the request whatever the request
        // code is. An OK result with a code other than 100 does nothing.
        if (resultCode==Activity.RESULT_OK) {
            if (requestCode==100) {
                // Any exception during decoding, EXIF reading or rotation drops the request
                // through notifyRemoved.
                try {
                    // Path of the temp file from launchCamera, or the one restored in onCreate.
                    String imagePath = fileUri.getPath();
                    Bitmap src = null;
                    // The decoder is chosen by the static BitmapFileLoader.defaultDecoder setting.
                    switch (BitmapFileLoader.defaultDecoder) {
                        case ilAndroid:
                            src = BitmapFileLoader.loadBitmap(getContext(), imagePath);
                            break;
                        case ilFresco: {
                            com.facebook.common.references.CloseableReference resim = BitmapFileLoader.loadFrescoBitmap(getContext(), new File(imagePath));
                            if (resim != null) {
                                if(resim.get() instanceof com.facebook.imagepipeline.image.CloseableBitmap){
                                    com.facebook.imagepipeline.image.CloseableBitmap buf = (com.facebook.imagepipeline.image.CloseableBitmap) resim.get();
                                    Bitmap underlying = buf.getUnderlyingBitmap();
                                    // The bitmap is copied because closing the Fresco reference
                                    // releases the underlying one; the copy is immutable.
                                    src = underlying.copy(underlying.getConfig(), false);
                                }
                                resim.close();
                            }
                            break;
                        }
                        case ilRapidDecoder:
                            src = BitmapFileLoader.decodeBitmap(getContext(), imagePath);
                            break;
                    }

                // Check EXIF and rotate if needed:
                    ExifInterface exif = new ExifInterface(imagePath);
                    Bitmap newbit = null;
                    // A missing tag reads as UNDEFINED and takes the default branch, as do
                    // mirrored orientations, so no rotation is applied.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            newbit = BitmapRotator.rotate(src,90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            newbit = BitmapRotator.rotate(src,180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            newbit = BitmapRotator.rotate(src,270);
                            break;
                        default:
                            newbit = src;
                            break;
                    }
                    // The original is recycled only when rotate returned a different bitmap, so
                    // the bitmap that is passed on is never recycled.
                    if (newbit != src) {
                        src.recycle();
                        src = newbit;
                    }

                    // the captured file is no longer needed once decoded:
                    File fdelete = new File(imagePath);
                    fdelete.delete();

                    listener.setPreview(request, src);
                } catch (Exception e) { e.printStackTrace(); listener.notifyRemoved(request); }
            }
        }
        else {
            listener.notifyRemoved(request);
        }
    }

    private boolean launchCamera() {

        // External storage must be mounted because the temp file goes into the external cache
        // directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }

        File createdFile;
        try {
            String prefix = this.listener.getElementName(this.request);
            // File.createTempFile throws IllegalArgumentException for prefixes shorter than 3
            // characters, so short or null names become "ph" plus a random int.
            if (prefix == null || prefix.length() < 3) {
                prefix = StringFormatter.format("ph%d", new Random().nextInt());
            }

            // createTempFile adds a unique part to the name and creates the empty file.
            createdFile = File.createTempFile(prefix, ".jpg", getContext().getExternalCacheDir());
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }

        createdFile.getAbsolutePath();

        try {
            // From API level M a FileProvider content URI with authority "<package>.provider" is
            // handed to the camera; that authority must be declared in the manifest for the
            // external cache path. fileUri stays a file URI so its path can be read back.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                fileUri = Uri.fromFile(createdFile);
                contentUri = fileUri;
            } else {
                Context context = getContext();
                fileUri = Uri.fromFile(createdFile);
                String authority = context.getApplicationContext().getPackageName() + ".provider";
                contentUri = FileProvider.getUriForFile(context, authority, createdFile);
            }
        } catch (Exception e) { e.printStackTrace(); }

        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            // The write grant lets the camera app store the photo at the content URI; code 100
            // matches onActivityResult.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 100);
        }
        catch (Exception e) { e.printStackTrace(); }
        // Returns true once the temp file exists; failures to build the URI or start the activity
        // are only printed.
        return true;
    }
}
