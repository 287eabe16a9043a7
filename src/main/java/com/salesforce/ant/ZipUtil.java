/*
 * Moves deploy and retrieve payloads between folders, zip files and byte arrays. zipRoot walks a
 * folder recursively into an in-memory zip, readZip and writeZipToFileSystem copy whole files to
 * and from byte arrays, and unzip writes the entries of a zip stream under a target folder. The
 * class holds no state.
 */
package com.salesforce.ant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a deploy root, reads zip files and unpacks retrieved ones
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * @return the zip bytes of every file under dir, named relative to dir with '/'
     */
    public static byte[] zipRoot(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        try {
            zipFiles(dir, "", zip);
        } finally {
            // Closing in finally writes the zip's central directory before toByteArray runs;
            // without it the bytes would not form a readable zip.
            zip.close();
        }
        return bytes.toByteArray();
    }

    /**
     * Each entry is named prefix plus file name, so dir/a/b.txt becomes "a/b.txt". Folders get no
     * entries of their own, so an empty folder leaves nothing in the zip.
     */
    private static void zipFiles(File dir, String prefix, ZipOutputStream zip) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("Cannot list " + dir);
        }
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                zipFiles(child, name + "/", zip);
            } else {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }

    public static byte[] readZip(File zipFile) throws IOException {
        return Files.readAllBytes(zipFile.toPath());
    }

    /**
     * Writes every entry of the zip under targetDir, making its folders; an entry that names a
     * path outside targetDir is refused
     */
    public static void unzip(File targetDir, ZipInputStream zip) throws IOException {
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            File file = new File(targetDir, entry.getName());
            // Canonical paths resolve ".." and links, so an entry such as "../x" lands outside
            // targetDir and stops the unzip. Entries written before it stay on disk.
            if (!file.getCanonicalFile().toPath().startsWith(targetDir.getCanonicalFile().toPath())) {
                throw new IOException("Zip entry " + entry.getName() + " is outside " + targetDir);
            }
            if (entry.isDirectory()) {
                file.mkdirs();
            } else {
                // Parents are made because entries may come without folder entries. Files.copy
                // reads only to the end of the current entry and replaces an existing file.
                file.getParentFile().mkdirs();
                Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public static void writeZipToFileSystem(File zipFile, byte[] bytes) throws IOException {
        Files.write(zipFile.toPath(), bytes);
    }
}
