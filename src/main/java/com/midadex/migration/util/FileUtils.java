package com.midadex.migration.util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;

/**
 * Static helpers for unpacking exported content and building platform paths for the migration
 * scripts.
 */
public class FileUtils {

    private static final Logger log = Logger.getLogger(FileUtils.class.getName());

    /**
     * Unpacks every entry of the zip under the destination directory, creating directories as
     * needed.
     * 
     * @param zipFilePath
     *            - path of the zip to unpack
     * @param destDirectory
     *            - directory the entries are written under
     * @throws IOException
     *             if the zip cannot be read or an entry cannot be written
     */
    public static void unzip(final String zipFilePath, final String destDirectory) throws IOException {
        // The zip is opened before the try, so if the constructor throws there is nothing for the
        // finally block to close.
        final ZipFile zipFile = new ZipFile(zipFilePath);
        try {
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                // Entry names are resolved under destDirectory. Directory entries may be absent
                // from the zip, which is why the file branch creates parents itself.
                final File target = new File(destDirectory, entry.getName());
                if (entry.isDirectory()) {
                    org.apache.commons.io.FileUtils.forceMkdir(target);
                } else {
                    // Creates the parent directories and closes the entry stream.
                    org.apache.commons.io.FileUtils.copyInputStreamToFile(zipFile.getInputStream(entry), target);
                }
            }
        } finally {
            zipFile.close();
        }
        // Logged only after every entry is written. A failing entry propagates its IOException
        // with no log line.
        log.info("Unzipped " + zipFilePath + " to " + destDirectory);
    }

    /**
     * Returns the extension of the migration scripts on this platform: ".bat" on Windows, ".sh"
     * elsewhere.
     */
    public static String getScriptFileExtension() {
        // Prefix match on the JVM's OS name, e.g. "Windows 10" gives ".bat", while "Linux" and
        // "Mac OS X" give ".sh".
        return System.getProperty("os.name").startsWith("Windows") ? ".bat" : ".sh";
    }

    /**
     * Turns the '/' and '\' separators of the path into the platform separator, keeping a leading
     * one, e.g. "/admin/bin" stays "/admin/bin" on Unix and becomes "\admin\bin" on Windows.
     */
    public static String normalizePath(final String path) {
        // Only separators change: "a\b/c" becomes "a/b/c" on Unix. Nothing is collapsed or
        // resolved.
        return FilenameUtils.separatorsToSystem(path);
    }

}
