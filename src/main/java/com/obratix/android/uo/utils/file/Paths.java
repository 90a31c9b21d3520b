/*
 * Builds and checks file locations on shared external storage. Each path-returning method yields
 * null unless storage is mounted. Building a path also creates its directory, and yields null if
 * that fails. For an app name and file name, two candidates are produced: one under <storage
 * root>/<app>, and one under the Documents folder in a subdirectory named by the app's hash code.
 */
package com.obratix.android.uo.utils.file;

import android.os.Build;
import android.os.Environment;

import com.obratix.android.uo.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * fileutils paths
 */
class Paths {

    private static final String TAG = "biliid.fileutils";

    /**
     * Try delete path package file
     *
     * @param paths File paths of package
     */
    public static void deleteExternalFilePaths(List<String> paths) {
        if (paths == null) return;

        for (String path : paths) {
            // Each path is tried on its own; a null entry makes File throw and is only logged, and
            // a false result from delete is ignored.
            try {
                new File(path).delete();
            } catch (Exception e) {
                LogUtils.e(TAG, "Error delete path " + path + " with " + e.getMessage());
            }
        }
    }

    /**
     * 获得外部文件路径
     *
     * @param app      应用名
     * @param fileName 外部文件名
     * @return 当有外部存在，且有权限操作时，返回文件路径，否则返回 null
     */
    public static List<String> getExternalPackagePaths(String app, String fileName) {
        try {
            if (!checkExternalStorage()) {
                return null;
            }

            List<String> paths = new ArrayList<>();

            // Either entry may be null when its directory cannot be created.
            paths.add(getPackagePath(app, fileName));
            paths.add(getDocumentsPath(app, fileName));
            return paths;
        } catch (Exception ignored) {
            return null;
        }
    }


    /**
     * 获得外部文件路径
     *
     * @param fileName 外部文件名
     * @return 当有外部存在，且有权限操作时，返回文件路径，否则返回 null
     */
    public static String getExternalCommonPath(String fileName) {
        try {
            if (!checkExternalStorage()) {
                return null;
            }
            // The common path sits directly in the Documents folder, with no per-app subdirectory.
            return getFilePathInDir(getDocumentsRootFile(), fileName);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static boolean filePathExist(String path) {
        try {
            // A null path throws inside File and is reported as not existing.
            return new File(path).exists();
        } catch (Exception ignored) {
            return false;
        }
    }

    private static String getDocumentsPath(String app, String fileName) {
        File root = getDocumentsRootFile();
        // String.hashCode names the folder, e.g. "abc" gives 96354; it can be negative, giving a
        // name that starts with "-".
        File appFile = new File(root, String.valueOf(app.hashCode()));
        return getFilePathInDir(appFile, fileName);
    }

    private static String getPackagePath(String app, String fileName) {
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + app);
        return getFilePathInDir(root, fileName);
    }

    private static String getFilePathInDir(File rootDir, String fileName) {
        if (rootDir == null) return null;

        // Creates the directory as a side effect so the file can be written there directly.
        if (!rootDir.exists() && !rootDir.mkdirs()) {
            return null;
        }
        return rootDir.getAbsolutePath() + File.separator + fileName;
    }

    private static boolean checkExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File getDocumentsRootFile() {
        // API 19 and later use the public Documents directory; older releases build <storage
        // root>/Documents by hand.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS) : new File(Environment.getExternalStorageDirectory() + "/Documents");
    }
}
