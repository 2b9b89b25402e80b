/*
 * Drives real shell processes through `ShellSession` and the language-server framing in
 * `ShellSessionLsp`, checking output routing, stop and restart, exit codes, and `Content-Length`
 * message splitting. Output arrives on reader threads, so tests collect it into synchronized lists
 * and poll with `Launch.waitFor` instead of asserting right away.
 */
package jkas.androidpe.rootfs;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jkas.androidpe.Launch;
import jkas.androidpe.resourcesUtils.dataInitializer.DataRefManager;
import jkas.androidpe.rootfs.utils.ShellSession;
import jkas.androidpe.rootfs.utils.ShellSessionLsp;

/** Runs the device's shell and init-host.sh as the stand-ins installed by .ci/run give them. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records every callback. The lists are synchronized and `exit` is volatile because the
     * session calls these methods from its own threads while the test thread polls them.
     */
    static class Lines implements ShellSession.Listener {
        final List<String> out = Collections.synchronizedList(new ArrayList<>());
        final List<String> err = Collections.synchronizedList(new ArrayList<>());
        volatile Integer exit;

        public void onStdout(String line) { out.add(line); }
        public void onStderr(String line) { err.add(line); }
        public void onExit(int code) { exit = code; }
    }

    @Test
    public void shellRunsCommandsStopsAndRestarts() throws Exception {
        // The shell starts in the directory held by `DataRefManager.P`, which is why the first
        // stdout line, from `pwd`, equals the temporary root. `P` is reset at the end because the
        // manager is shared.
        DataRefManager.getInstance().P = tmp.getRoot();
        ShellSession session = new ShellSession();
        Lines lines = new Lines();
        session.setListener(lines);
        session.start();
        session.exec("pwd");
        session.exec("echo oops >&2");
        // `sleep 30` keeps a child process alive so that stopping can be checked against a running
        // command.
        session.exec("echo hi; sleep 30");
        Launch.waitFor(() -> lines.out.contains("hi") && lines.err.contains("oops"));
        assertEquals(tmp.getRoot().getPath(), lines.out.get(0));

        // stopping while a command runs ends the shell and the command
        Launch.waitFor(() -> session.process.descendants().findAny().isPresent());
        // The children are captured before `stop`, since once the shell is gone they can no longer
        // be found through its `descendants`.
        List<ProcessHandle> running = session.process.descendants().collect(Collectors.toList());
        session.stop();
        Launch.waitFor(() -> lines.exit != null && running.stream().noneMatch(ProcessHandle::isAlive));
        // `exit` is cleared so that the next non-null value can only come from the restarted
        // shell.
        lines.exit = null;
        session.restart();
        session.exec("echo again");
        Launch.waitFor(() -> lines.out.contains("again"));
        // The shell's own exit status reaches `onExit`: "exit 3" reports 3.
        session.exec("exit 3");
        Launch.waitFor(() -> lines.exit != null);
        assertEquals(3, (int) lines.exit);
        DataRefManager.getInstance().P = null;
    }

    @Test
    public void lspSessionDeliversOneMessagePerFrame() {
        ShellSessionLsp session = new ShellSessionLsp();
        List<String> messages = Collections.synchronizedList(new ArrayList<>());
        session.setListener(new ShellSessionLsp.Listener() {
            @Override
            public void onLspMessage(String json) {
                messages.add(json);
            }
        });
        session.start();
        // One frame per write, then two frames in a single write, then one frame whose body
        // arrives in two writes 0.3 seconds apart. The listener must receive exactly 4 messages in
        // order, each a complete body.
        session.exec("printf 'Content-Length: 2\\r\\n\\r\\n{}'\n");
        session.exec("printf 'Content-Length: 1\\r\\n\\r\\n1Content-Length: 1\\r\\n\\r\\n2'\n");
        session.exec("printf 'Content-Length: 7\\r\\n\\r\\n{\"a\":'; sleep 0.3; printf '1}'\n");
        Launch.waitFor(() -> messages.size() == 4);
        assertEquals(List.of("{}", "1", "2", "{\"a\":1}"), messages);
        session.stop();
    }

    /**
     * Hands the parser the UTF-8 bytes of one chunk with an explicit length, the way a read buffer
     * would.
     */
    static List<String> feed(ShellSessionLsp.LSPParser parser, String chunk) throws Exception {
        byte[] bytes = chunk.getBytes(StandardCharsets.UTF_8);
        return parser.feed(bytes, bytes.length);
    }

    @Test
    public void frameParsingEdges() throws Exception {
        ShellSessionLsp.LSPParser parser = new ShellSessionLsp.LSPParser();
        // the length counts bytes, not characters
        assertEquals(List.of("\"é\""), feed(parser, "Content-Length: 4\r\n\r\n\"é\""));
        // Headers other than `Content-Length` are skipped.
        assertEquals(List.of("{}"), feed(parser, "Content-Type: application/json\r\nContent-Length: 2\r\n\r\n{}"));
        // A header split mid-word, and then a body cut short, return nothing; the parser keeps the
        // partial bytes and completes the frame when the next chunk supplies "}".
        assertEquals(List.of(), feed(parser, "Content-Len"));
        assertEquals(List.of(), feed(parser, "gth: 2\r\n\r\n{"));
        // One chunk can finish a frame, hold a whole second frame and begin a third. The trailing
        // "Content" is carried over and joined with "-Length" in the next call.
        assertEquals(List.of("{}", "A"), feed(parser, "}Content-Length: 1\r\n\r\nAContent"));
        assertEquals(List.of("B"), feed(parser, "-Length: 1\r\n\r\nB"));
    }
}
