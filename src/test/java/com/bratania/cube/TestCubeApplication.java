package com.bratania.cube;

/**
 * The application as Robolectric runs it (it picks Test + the manifest's application class):
 * CubeApplication, with the native library folder a device gives every app, which Fresco's
 * loader reads and Robolectric leaves empty. Robolectric keeps the app's static state from one test
 * to the next, where a device starts each process afresh: the app-wide settings start from their
 * defaults here, as they do in a new process.
 */
public class TestCubeApplication extends CubeApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getAbsolutePath();
        com.bratania.cube.config.AppContext.getInstance().reset();
        super.onCreate();
    }
}
