/*
 * Checks archive extraction by `ZipUtil` (event order and threading, file contents, refusal of
 * entries that climb out of the destination) and the `RefTasksUtils` task-description store.
 * Archives are built on the fly with `zip`, and `extract` runs an extraction, records each
 * listener event, and waits until it either finishes or reports an entry error.
 */
package jkas.codeUtil;

import static org.junit.Assert.*;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jkas.androidpe.Launch;
import jkas.androidpe.utils.RefTasksUtils;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each file entry's content is its own name, so an extracted file can be checked against its
     * path. Names ending in "/" become directory entries with no data.
     */
    String zip(String... entries) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file.getPath();
    }

    /** Every event in order, each from the main looper's thread. */
    List<String> extract(String archive, String dest) {
        List<String> events = new ArrayList<>();
        ZipUtil zipUtil = new ZipUtil();
        zipUtil.setArchivePath(archive);
        zipUtil.setFinalDirRoot(dest);
        zipUtil.setListener(new ZipUtil.Listener() {
            void add(String event) {
                // An event delivered on any thread but the main looper's is recorded as "off the
                // main thread", so a threading fault shows up as a mismatch in the event list.
                events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off the main thread");
            }
            public void onStarted() { add("started"); }
            public void onCounted(int totalFiles) { add("counted " + totalFiles); }
            public void onProgress(int processedFiles) { add("" + processedFiles); }
            public void onFinished() { add("finished"); }
            public void onError(Exception e) { add(e.getMessage()); }
        });
        zipUtil.extract();
        // The wait ends on "finished" or on an error message beginning "Entry"; without the second
        // condition a refused archive would never finish and the wait would not end.
        Launch.waitFor(() -> events.contains("finished") || events.stream().anyMatch(e -> e.startsWith("Entry")));
        return events;
    }

    @Test
    public void extractsWithProgressOnTheMainLooper() throws Exception {
        String out = tmp.getRoot() + "/out";
        // The directory entry counts too: three entries give "counted 3" and one progress event
        // per entry, numbered 1 to 3, before "finished".
        assertEquals(List.of("started", "counted 3", "1", "2", "3", "finished"),
                extract(zip("dir/", "dir/a.txt", "b.txt"), out));
        assertEquals("dir/a.txt", Files.readFile(out + "/dir/a.txt"));
        assertEquals("b.txt", Files.readFile(out + "/b.txt"));
    }

    @Test
    public void entryClimbingOutOfTheTargetIsRefused() throws Exception {
        // An entry named "../evil.txt" would land in the temporary root beside `out`. The error
        // message names the entry, and no file is written there.
        List<String> events = extract(zip("../evil.txt"), tmp.getRoot() + "/out");
        assertEquals("Entry is outside of the target dir: ../evil.txt", events.get(events.size() - 1));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void taskDescriptionsAreStoredAndCleared() {
        RefTasksUtils tasks = RefTasksUtils.getInstance();
        // `getInstance` returns one shared object, and `init` clears its stored descriptions, so a
        // later lookup gives null.
        assertSame(tasks, RefTasksUtils.getInstance());
        tasks.putDesc("assembleDebug", "Assembles the debug build");
        assertEquals("Assembles the debug build", tasks.getDesc("assembleDebug"));
        tasks.init();
        assertNull(tasks.getDesc("assembleDebug"));
    }
}
