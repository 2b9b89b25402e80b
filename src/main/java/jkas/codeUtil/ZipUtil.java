/*
 * Extracts a zip archive into a directory on a background thread. It reports the start, the entry
 * count, per-entry progress, and then either completion or failure to a listener on the main
 * thread. Callers set the archive path, the destination root and optionally a listener before
 * calling extract. The entry count comes from ZipFile while the data is streamed through
 * ZipInputStream. Any exception ends the run with onError instead of onFinished.
 */
package jkas.codeUtil;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil {

  // Listener untuk update UI
  public interface Listener {
    void onStarted();
    void onCounted(int totalFiles);
    void onProgress(int processedFiles);
    void onFinished();
    void onError(Exception e);
  }

  public Listener listener;
  /**
   * Bound to the main looper, so callbacks posted from the worker thread run on the UI thread.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public String archivePath;

  public String destDirPath;

  public void setArchivePath(String path) {
    this.archivePath = path;
  }

  public void setFinalDirRoot(String path) {
    this.destDirPath = path;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void extract() {
    new Thread(() -> {
      try {
        if (listener != null) mainHandler.post(() -> listener.onStarted());

        File archiveFile = new File(archivePath);
        File destDir = new File(destDirPath);
        Files.makeDir(destDirPath);

        // Step 1: Hitung jumlah entry di ZIP
        int totalFiles = countZipFiles(archiveFile);
        if (listener != null) mainHandler.post(() -> listener.onCounted(totalFiles));

        // Step 2: Ekstrak
        performExtraction(archiveFile, destDir, totalFiles);

        if (listener != null) mainHandler.post(() -> listener.onFinished());

      } catch (Exception e) {
        if (listener != null) mainHandler.post(() -> listener.onError(e));
      }
    }).start();
  }

  /**
   * ZipFile.size counts every entry, directories included, matching the per-entry progress; an
   * archive holding a/ and a/b.txt gives 2, with progress 1 then 2.
   */
  public final int countZipFiles(File archiveFile) throws IOException {
    ZipFile zipFile = new ZipFile(archiveFile);
    int count = zipFile.size();
    zipFile.close();
    return count;
  }

  public final void performExtraction(File archiveFile, File destDir, int totalFiles) throws IOException {
    FileInputStream fis = new FileInputStream(archiveFile);
    // The archive is closed on every way out, an I/O error or a refused entry included.
    try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
      ZipEntry entry;
      int processedFiles = 0;
      byte[] buffer = new byte[8192];
      String destCanonical = destDir.getCanonicalPath();
      // The trailing separator stops a sibling such as /out/data2 from passing the prefix test for
      // /out/data.
      String destPrefix = destCanonical.endsWith(File.separator) ? destCanonical : destCanonical + File.separator;

      while ((entry = zis.getNextEntry()) != null) {
        File entryPath = new File(destDir, entry.getName());
        // Canonical paths resolve .. and symlinks, so a name like ../x lands outside destDir and
        // aborts the whole run with an IOException; files written before it stay on disk.
        String entryCanonical = entryPath.getCanonicalPath();
        if (!entryCanonical.equals(destCanonical) && !entryCanonical.startsWith(destPrefix)) {
          throw new IOException("Entry is outside of the target dir: " + entry.getName());
        }

        if (entry.isDirectory()) {
          entryPath.mkdirs();
        } else {
          File parent = entryPath.getParentFile();
          // Parents are created here because an archive need not list a directory entry before its
          // files.
          if (parent != null && !parent.exists()) parent.mkdirs();

          try (FileOutputStream fos = new FileOutputStream(entryPath)) {
            int len;
            // Reads only the current entry's data; read returns -1 at the end of the entry.
            while ((len = zis.read(buffer)) > 0) {
              fos.write(buffer, 0, len);
            }
          }
        }

        processedFiles++;
        if (listener != null) {
          // Copied into a final local so that each posted callback carries the count from that
          // moment, not a later value.
          int current = processedFiles;
          mainHandler.post(() -> listener.onProgress(current));
        }

        zis.closeEntry();
      }
    }
  }
}
