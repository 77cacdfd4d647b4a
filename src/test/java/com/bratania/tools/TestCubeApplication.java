package com.bratania.tools;

import com.bratania.cube.CubeApplication;

/** The program's application for tests: Robolectric gives it no native library folder, which Fresco reads. */
public class TestCubeApplication extends CubeApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        super.onCreate();
    }
}
