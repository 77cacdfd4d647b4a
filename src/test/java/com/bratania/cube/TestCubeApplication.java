package com.bratania.cube;

/**
 * The application as Robolectric runs it (it picks Test + the manifest's application class):
 * CubeApplication, with the native library folder a device gives every app, which Fresco's
 * loader reads and Robolectric leaves empty.
 */
public class TestCubeApplication extends CubeApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getAbsolutePath();
        super.onCreate();
    }
}
