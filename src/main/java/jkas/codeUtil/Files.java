/*
 * Path-string wrappers over java.io.File and java.nio.file for UTF-8 text, copying, folders,
 * recursive listing and name parsing. Writing and copying create the target's parent folders
 * first. Reading, writing and listing log an IOException and return an empty result, while
 * copyFile passes it to the caller.
 */
package jkas.codeUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jkas.codeUtil.loggers.IdeLog;

/**
 * File helpers on absolute paths.
 */
public class Files {
    public static final String TAG = "Files";

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(String path) {
        try {
            // Decodes as UTF-8; malformed bytes become replacement characters rather than causing
            // a failure.
            return new String(java.nio.file.Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            IdeLog.e(TAG, "cannot read " + path + ": " + e.getMessage());
            return "";
        }
    }

    /** Writes the text, making the parent folders first. */
    public static void writeFile(String path, String content) {
        try {
            // getAbsoluteFile gives a bare name such as "a.txt" the working folder as its parent
            // instead of null, which new File in makeDir could not take.
            makeDir(new File(path).getAbsoluteFile().getParent());
            java.nio.file.Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            IdeLog.e(TAG, "cannot write " + path + ": " + e.getMessage());
        }
    }

    public static void copyFile(String from, String to) throws IOException {
        makeDir(new File(to).getAbsoluteFile().getParent());
        java.nio.file.Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
    }

    public static boolean isFile(String path) {
        return new File(path).isFile();
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static void makeDir(String path) {
        // The result is ignored: an existing folder and a failure look alike here, and a later
        // write reports the failure.
        new File(path).mkdirs();
    }

    /** Every file below the folder, subfolders included, sorted by path. */
    public static ArrayList<String> getAllFiles(String dir) {
        // A missing path or a plain file gives an empty list rather than an exception from walk.
        if (!isDirectory(dir)) return new ArrayList<>();
        try (Stream<java.nio.file.Path> s = java.nio.file.Files.walk(Paths.get(dir))) {
            ArrayList<String> list = s.filter(java.nio.file.Files::isRegularFile).map(java.nio.file.Path::toString)
                    .collect(Collectors.toCollection(ArrayList::new));
            // Plain string order, so "/d/B.txt" sorts before "/d/a.txt".
            Collections.sort(list);
            return list;
        } catch (IOException e) {
            IdeLog.e(TAG, "cannot list " + dir + ": " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /** The parent folder: "/a/b/c.md" gives "/a/b"; a bare name gives null. */
    public static String getPrefixPath(String path) {
        return new File(path).getParent();
    }

    /** The text after the name's last dot, without it: "a/b.tar.gz" gives "gz"; no dot gives "". */
    public static String getFileExtension(String path) {
        String name = getNameFromAbsolutePath(path);
        int dot = name.lastIndexOf('.');
        // dot <= 0 counts a leading dot as part of the name, so ".gitignore" has no extension.
        return dot <= 0 ? "" : name.substring(dot + 1);
    }

    public static String getNameFromAbsolutePath(String path) {
        // Only '/' splits, so a path without one comes back whole.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getNameWithoutExtFromAbsolutePath(String path) {
        String name = getNameFromAbsolutePath(path);
        int dot = name.lastIndexOf('.');
        // Only the last extension goes: "b.tar.gz" gives "b.tar", and ".gitignore" stays whole.
        return dot <= 0 ? name : name.substring(0, dot);
    }
}
