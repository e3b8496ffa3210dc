/*
 * Installs the reader database file db.dat into a target folder. writeDatabase writes
 * caller-supplied bytes when there are any. Without them it copies db.dat from the app's asset
 * folder, but only when the app's version code has risen since the last check or the file is
 * missing. Before either write, clearOldResources removes an update subfolder and any db.dat that
 * the assets also ship, or creates the folder when it is absent. prepareDatabase is the static
 * entry point that builds an installer and runs writeDatabase.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

class DatabaseInstaller {
    private final String targetFolder;
    private final byte[] dbData;

    private final Context context;

    final String assetFolder = "Regula";
    final String dbFileName = "db.dat";

    DatabaseInstaller(Context context, String targetFolder, byte[] dbData) {
        this.targetFolder = targetFolder;
        this.dbData = dbData;
        this.context = context;
    }

    /**
     * Deletes only two things: the directory named update (its direct files first, then the
     * directory) and a file named db.dat when the asset folder also lists that name. Other entries
     * stay. A failure to list the assets is logged and the old file is kept. A null path does
     * nothing.
     */
    private void clearOldResources(Context context, String databasePath) {
        if (databasePath == null) return;

        File targetFolderFile = new File(databasePath);
        if (targetFolderFile.exists()) {
            Logger.debugMessage("Folder already exists");
            File[] subfolders = targetFolderFile.listFiles();
            if (subfolders != null && subfolders.length > 0) {
                for (File file : subfolders) {
                    if (file.isDirectory()) {
                        if (file.getName().equals("update")) {
                            for (File fileUpdate : file.listFiles()) {
                                fileUpdate.delete();
                            }
                            file.delete();
                        }
                    } else {
                        if (file.getName().equals(dbFileName)) {
                            try {
                                List<String> resources = Arrays.asList(context.getAssets().list(assetFolder));
                                if (resources.contains(file.getName())) {
                                    Logger.debugMessage("Deleting old support files");
                                    file.delete();
                                }
                            } catch (IOException e) {
                                Logger.debugWithTrace(e);
                            }
                        }
                    }
                }
            }
        } else {
            Logger.debugMessage("Creating resources folder");
            targetFolderFile.mkdirs();
        }
    }

    /**
     * Copies assetFolder/filename into targetFolder in 1024-byte chunks and returns quietly when
     * the asset is not listed. A copy failure deletes the partial target and rethrows to the outer
     * catch, which only prints the stack trace, so callers get no sign of failure.
     */
    private void copyAssetFile(Context context, String filename) {
        String result = filename;
        File targetFile = new File(targetFolder + "/" + result);
        try {
            String assetFilename = assetFolder + "/" + result;
            if (context.getAssets().list(assetFolder) == null) {
                return;
            }
            if (Arrays.asList(context.getAssets().list(assetFolder)).contains(filename)) {
                try (InputStream in = context.getAssets().open(assetFilename);
                     OutputStream out = new FileOutputStream(targetFile)) {

                    byte[] buffer = new byte[1024];
                    int read;
                    read = in.read(buffer);
                    while (read != -1) {
                        out.write(buffer, 0, read);
                        read = in.read(buffer);
                    }
                } catch (IOException e) {
                    targetFile.delete();
                    throw e;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void prepareDatabase(Context context, String database, byte[] data) {
        new DatabaseInstaller(context, database, data).writeDatabase();
    }

    /**
     * Compares the installed versionCode with the value stored under version_code, then overwrites
     * the stored value, so only the first call after an upgrade returns true. For example, stored
     * 0 and current 5 gives true, and the next call compares 5 with 5 and gives false. A failed
     * package lookup leaves versionCode at 0, which never counts as a change.
     */
    private boolean hasVersionChanged(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int lastVersionCode = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("version_code", 0);

        // store the latest version in the preferences
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt("version_code", versionCode)
                .apply();

        return versionCode > lastVersionCode;
    }

    /**
     * Without supplied bytes, hasVersionChanged is evaluated first, so the stored version is
     * updated on every such call. Because clearOldResources may delete db.dat, the second exists
     * check decides whether to copy. With supplied bytes the file is always rewritten, and any
     * exception is logged, not thrown.
     */
    void writeDatabase() {
        File outputFile = new File(targetFolder + "/" + dbFileName);
        if (dbData == null) {
            if (hasVersionChanged(context) || !outputFile.exists()) {
                clearOldResources(context, targetFolder);
                if (!outputFile.exists()) {
                    Logger.debugMessage("Copying db.dat file");
                    copyAssetFile(context, dbFileName);
                }
            }
        } else {
            try {
                clearOldResources(context, targetFolder);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                    outputStream.write(dbData);
                }
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
    }
}
