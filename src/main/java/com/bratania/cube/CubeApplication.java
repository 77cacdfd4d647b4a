/*
 * Sets up process-wide services at app start and serves grid files to coordinate and geodesy code.
 * onCreate initializes LicenseManager first, since its isVersionAtLeast checks gate later steps.
 * It then configures ACRA crash reporting, Fresco and the two Pregeo catalogs. Finally it copies
 * asset trees into the app's private data folder or into the external project folder. The two open
 * methods read from the private copies made here, so they find files only after onCreate has
 * copied them.
 */
package com.bratania.cube;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.bratania.base.LicenseManager;
import com.bratania.importExport.Pregeo.ComuneDatabase;
import com.bratania.importExport.Pregeo.ProsigleCatalog;
import com.bratania.project.ProjectManager;
import com.bratania.software.ContextWrapperHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.MailSenderConfigurationBuilder;
import org.acra.data.StringFormat;

/**
 * Classe per la configurazione di ACRA (segnalazione automatica
 * di errori di sistema).
 */
public class CubeApplication extends Application implements com.bratania.coordinate.FileOpener, com.bratania.geodesy.FileOpener {
    
    @Override
    public void onCreate() {
        LicenseManager.initialize(this);
        
        // Crash reports are built as JSON and mailed as an attached file with a fixed name.
        // ACRA.init runs before super.onCreate so reporting is configured before the rest of
        // start-up.
        final CoreConfigurationBuilder builder = new CoreConfigurationBuilder(this);
        builder.setBuildConfigClass(BuildConfig.class)
        .setReportFormat(StringFormat.JSON);

        final MailSenderConfigurationBuilder mailConfigBuilder = builder.getPluginConfigurationBuilder(MailSenderConfigurationBuilder.class);
        mailConfigBuilder.setEnabled(true);
        mailConfigBuilder.setMailTo("crashreport@mail.example");
        mailConfigBuilder.setReportAsFile(true);
        mailConfigBuilder.setReportFileName("cube-a-crash-report.txt");
        ACRA.init(this, builder);
        
        super.onCreate();
        Fresco.initialize(this);  // inizializza Fresco
        ProsigleCatalog.init(getBaseContext());
        ComuneDatabase.init(getBaseContext());

        // Copies run on every start, and FileOutputStream truncates existing files, so earlier
        // copies are overwritten each time.
        if (LicenseManager.isVersionAtLeast(4)) {
        	copyAssetFolder("romania");		// trasferisce la griglia della Romania nella cartella data del programma
        	copyAssetFolder("RDNAPTRANS2008");		// trasferisce la griglia dell'Olanda nella cartella data del programma
        }
        if (LicenseManager.isVersionAtLeast(4))
        	copyAssetFolderToProject("Geoid", "UGF");		// copia il modello di Geoid nella cartella esterna progetti
    }
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // With the helper disabled, the base context is attached unchanged; otherwise it is
        // wrapped first.
        if (!ContextWrapperHelper.enabled)
            super.attachBaseContext(newBase);
        else
            super.attachBaseContext(ContextWrapperHelper.wrapContext(newBase, ""));
        
        // MultiDex.install comes after the base context is attached, since it works through that
        // context.
        MultiDex.install(this);
    }
    
    /**
     * Walks an asset path recursively and mirrors it under /data/data/<package>/. An empty listing
     * is taken to mean a file, so an empty asset folder also goes to copyAssetFile, whose open
     * error is only logged. For example, romania/sub/g.bin creates romania and then romania/sub
     * before the file is written.
     */
    private void copyAssetFolder(String fileName) {
        AssetManager assetManager = getAssets();
        try {
            String fileList[] = assetManager.list(fileName);

            if (fileList.length == 0) { // In caso sia un file...andiamo a copiarlo nella dir
                copyAssetFile(fileName);
            } else {
                String dataPath = "/data/data/" + getPackageName() + "/" + fileName;
                File dir = new File(dataPath);
                if (!dir.exists())
                    dir.mkdir();

                for (int i = 0; i < fileList.length; i++) {
                	copyAssetFolder(fileName + "/" + fileList[i]);
                }
            }
        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
        }
    }

    private void copyAssetFile(String filename) {
        AssetManager assetManager = getAssets();

        try (InputStream in = assetManager.open(filename);
             OutputStream out = new FileOutputStream("/data/data/" + getPackageName() + "/" + filename)) {

            // Copies in 1 KB chunks until read returns -1.
            byte[] buf = new byte[1024];
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            out.flush();

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Unlike copyAssetFolder, this flattens the tree. Every file under fileName lands directly in
     * <external app dir>/folderName, named by the last part of its path, so UGF/a/x.gr and
     * UGF/b/x.gr would both write Geoid/x.gr and the later one wins. The mkdirs call repeats on
     * each recursion but does nothing once the folder exists.
     */
    private void copyAssetFolderToProject(String folderName, String fileName) {
    	File folder = new File(ProjectManager.getExternalAppDir() + "/" + folderName);
    	if (!folder.exists())
    		folder.mkdirs();
        AssetManager assetManager = getAssets();
        try {
            String fileList[] = assetManager.list(fileName);

            if (fileList.length == 0) { // In caso sia un file...andiamo a copiarlo nella dir
                copyAssetFileToProject(folderName, fileName);
            } else {
                for (int i = 0; i < fileList.length; i++) {
                	copyAssetFolderToProject(folderName, fileName + "/" + fileList[i]);
                }
            }
        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
        }
    }

    private void copyAssetFileToProject(String folderName, String filename) {
        AssetManager assetManager = getAssets();

        try (InputStream in = assetManager.open(filename);
             OutputStream out = new FileOutputStream(ProjectManager.getExternalAppDir() + "/" + folderName + "/" + new File(filename).getName())) {

            byte[] buf = new byte[1024];
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            out.flush();

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    @Override
    public RandomAccessFile open(String fileName, String mode) {
    	// Returns null when the license check fails or the file cannot be opened. The mode is
    	// passed straight to RandomAccessFile, such as "r" or "rw".
    	if (LicenseManager.isVersionAtLeast(4))
	        try {
	            // Reads from the romania copy that onCreate makes.
	            String loc = "/data/data/" + getPackageName() + "/romania/" + fileName;
	            return new RandomAccessFile(loc, mode);
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
    	return null;
    }

    @Override
    public RandomAccessFile openFile(String fileName, String mode) {
    	if (LicenseManager.isVersionAtLeast(4))
	        try {
	            // Reads from the RDNAPTRANS2008 copy that onCreate makes.
	            String loc = "/data/data/" + getPackageName() + "/RDNAPTRANS2008/" + fileName;
	            return new RandomAccessFile(loc, mode);
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
    	return null;
    }

}
