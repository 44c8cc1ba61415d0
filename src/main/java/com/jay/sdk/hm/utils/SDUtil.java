/*
 * Removes the folder tree depth first, deleting each child before its parent.
 */
package com.jay.sdk.hm.utils;

import android.os.Environment;

import java.io.File;

public class SDUtil {
    /**
     * Deletes the SDK's folder on external storage, where a quick-login account may be kept.
     */
    public static void deleteDataFromSD() {
        delete(new File(Environment.getExternalStorageDirectory(), "hmsdk"));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion; a
        // folder can only be deleted once it is empty, hence children first.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The delete result is not checked, so an entry that can't be removed stays.
        file.delete();
    }
}
