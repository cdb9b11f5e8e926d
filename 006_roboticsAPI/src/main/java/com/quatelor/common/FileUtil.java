package com.quatelor.common;

import java.io.FileFilter;
import java.util.Locale;

/** File helpers. */
public final class FileUtil {

    /** Accepts files whose name ends with ".xml" (any case). */
    public static final FileFilter XmlFilesFilter = file -> file.isFile()
            && file.getName().toLowerCase(Locale.ROOT).endsWith(".xml");

    private FileUtil() {
    }
}
