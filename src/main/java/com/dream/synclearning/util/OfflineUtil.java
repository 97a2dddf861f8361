package com.dream.synclearning.util;

import android.content.Context;

import com.dream.synclearning.bean.BookIndex;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads offline packages. A .ftz is a zip whose comment holds the book's id and whose book.json
 * describes the book.
 */
public class OfflineUtil {

    /** The book id the package stores, or "" when it stores none or is no zip. */
    public static String getBookIdFromZipFile(String zipPath) {
        // Any failure, including a missing file or a file that is no zip, reads as no id.
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            try {
                String comment = zipFile.getComment();
                // Surrounding whitespace is dropped so the comment compares equal to book.json's
                // id.
                return comment == null ? "" : comment.trim();
            } finally {
                // Closing in finally frees the file even when getComment throws.
                zipFile.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parses a JSON entry of the package, or null. With atRoot the entry stands at the zip's root;
     * otherwise the first entry of that name in any folder is taken.
     */
    public static JSONObject getJsonObjectFromZipFile(boolean atRoot, String zipPath, String entryName) {
        try {
            byte[] data = readEntry(zipPath, entryName, atRoot);
            // The bytes are decoded as UTF-8. Malformed JSON throws into the catch and gives null.
            return data == null ? null : new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** The bytes of an entry, or null when the package has none of that name. */
    public static byte[] readEntry(String zipPath, String entryName, boolean atRoot) throws java.io.IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            // getEntry matches only the full path, so this tries the name exactly as given first.
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null && !atRoot) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                // The search stops at the first match, in the zip's own entry order.
                while (entries.hasMoreElements() && entry == null) {
                    ZipEntry candidate = entries.nextElement();
                    // The "/" prefix stops "mybook.json" from matching "book.json" while
                    // "data/book.json" matches. A root entry was already tried by getEntry.
                    if (candidate.getName().endsWith("/" + entryName)) {
                        entry = candidate;
                    }
                }
            }
            if (entry == null) {
                return null;
            }
            InputStream in = zipFile.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the entry and never 0 for a non-empty buffer, so this
            // stops only at the end.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Closing the ZipFile also closes any stream still open from it.
            zipFile.close();
        }
    }

    /**
     * True when the package's stored id matches its book.json, and the book is of the grade,
     * subject and edition asked for (-1 takes any). bookIndex is filled from book.json.
     */
    public static boolean checkOfflineFileValid(String path, BookIndex bookIndex, int grade, int subject, int editionId) {
        String id = getBookIdFromZipFile(path);
        JSONObject json = getJsonObjectFromZipFile(true, path, "book.json");
        // parseJson must run before the id comparison, because it is what fills bookIndex.id.
        // bookIndex is also left filled when a later check fails.
        if (id.equals("") || json == null || !bookIndex.parseJson(json) || !id.equals("" + bookIndex.id)) {
            return false;
        }
        // -1 is a wildcard for each field. For example, grade -1 with subject 2 accepts a
        // subject-2 book of any grade.
        return (grade == -1 || grade == bookIndex.grade) && (subject == -1 || subject == bookIndex.subject)
                && (editionId == -1 || editionId == bookIndex.edition.mId);
    }

    /** Where packages are unzipped, one folder per book id; ends in "/". */
    public static String getUnZipRootPath(Context context) {
        // This lives under the app's private files folder, so it needs no storage permission and
        // goes when the app is removed.
        return context.getFilesDir().getPath() + "/unzip/";
    }

    /**
     * Deletion is depth-first, because File.delete fails on a folder that still has contents. For
     * a plain file listFiles is null, so only the file is deleted. Failures are ignored.
     */
    public static void deleteAllFilesOfDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteAllFilesOfDir(file);
            }
        }
        dir.delete();
    }
}
