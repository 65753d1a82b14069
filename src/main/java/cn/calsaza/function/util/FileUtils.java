package cn.calsaza.function.util;

import java.io.File;

public class FileUtils {

    /**
     * Returns true only when an existing file was deleted; a null or missing file gives false.
     */
    public static boolean deleteFile(File file) {
        // delete runs only after the checks, so false from it means the file was there but stayed.
        return file != null && file.exists() && file.delete();
    }
}
