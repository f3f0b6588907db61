/*
 * Checks whether a file or a directory exists at a path.
 */
package com.ixvitro.health.ui2.file;

import java.io.File;

public class FileUtil {

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
