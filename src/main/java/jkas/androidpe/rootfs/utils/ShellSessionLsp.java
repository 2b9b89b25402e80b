/*
 * Starts the init script under bash with --login when that binary exists, else under the system
 * sh, and reads the process output as Content-Length framed messages. startShell sets up the
 * directory, the environment and the exit waiter the same way the plain shell session does. Each
 * output stream, stdout and stderr alike, gets its own reader thread and LSPParser. The parser
 * cuts complete messages out of arbitrary read chunks and hands each body to onLspMessage. exec
 * writes the given text to stdin with nothing added.
 */
package jkas.androidpe.rootfs.utils;

import androidx.core.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jkas.androidpe.common.app.BaseApplication;
import jkas.androidpe.common.utils.Environment;
import jkas.androidpe.resourcesUtils.dataInitializer.DataRefManager;
import jkas.codeUtil.CodeUtil;
import jkas.codeUtil.Files;
import jkas.codeUtil.loggers.IdeLog;

public class ShellSessionLsp {

  public Process process;
  public Listener listener;

  /**
   * Every callback has an empty default, so an implementation overrides only the ones it needs.
   */
  public interface Listener {
    default void onStdout(String line) {}
    default void onStderr(String line) {}
    default void onLspMessage(String json) {}
    default void onExit(int code) {}
  }

  public Process getProcess() {
    return process;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void start() {
    try {
      startShell();
    } catch (IOException e) {
      IdeLog.re("ShellSessionLsp start error: " + e.getMessage());
    }
  }

  public static String getDir() {
    if (DataRefManager.getInstance().P == null) {
      return "/data/data/jkas.androidpe/files/home";
    } else {
      return DataRefManager.getInstance().P.getAbsolutePath();
    }
  }

  public static int getPid(Process process) {
    try {
      Field field = process.getClass().getDeclaredField("pid");
      field.setAccessible(true);
      return field.getInt(process);
    } catch (Exception e) {
      return -1;
    }
  }

  public final void startShell() throws IOException {
    List<String> cmd = new ArrayList<>();
    // bash is used only if it exists as a regular file; the sh fallback passes the script path
    // itself as the -c command.
    if (Files.isFile("/data/data/jkas.androidpe/files/usr/bin/bash")) {
      cmd.add("/data/data/jkas.androidpe/files/usr/bin/bash");
      cmd.add("--login");
      cmd.add("/data/data/jkas.androidpe/files/scripts/init-host.sh");
    } else {
      cmd.add("/system/bin/sh");
      cmd.add("-c");
      cmd.add("/data/data/jkas.androidpe/files/scripts/init-host.sh");
    }

    ProcessBuilder pb = new ProcessBuilder(cmd);
    pb.directory(new File(getDir()));

    Map<String, String> env = pb.environment();
    List<Pair<String, String>> environment = CodeUtil.convertMapToPair(Environment.getEnvironment(getDir(), true));
    for (Pair<String, String> envElement : environment) {
      env.put(envElement.first, envElement.second);
    }
    if (BaseApplication.isAarch64()) {
      env.put("LINKER", "/system/bin/linker64");
    } else {
      env.put("LINKER", "/system/bin/linker");
    }
    env.put("CONSOLE_ENV", String.valueOf(false));

    process = pb.start();

    startReader(process.getInputStream(), true);
    startReader(process.getErrorStream(), false);

    new Thread(() -> {
      try {
        int code = process.waitFor();
        Listener temp = listener;
        if (temp != null) temp.onExit(code);
      } catch (InterruptedException e) {
        // ignore
      }
    }).start();
  }

  public final void startReader(InputStream is, boolean stdout) {
    new Thread(() -> {
      try {
        // Each stream gets its own parser, so partial messages from stdout and stderr never share
        // a buffer.
        LSPParser parser = new LSPParser();
        byte[] buf = new byte[8192];
        int n;
        // A read returns whatever bytes are available, which can be part of a message or several
        // messages; the parser keeps any leftover between calls.
        while ((n = is.read(buf)) != -1) {
          Listener temp = listener;
          // While no listener is set, the bytes read are not fed to the parser and are lost.
          if (temp == null) continue;
          for (String msg : parser.feed(buf, n)) {
            temp.onLspMessage(msg);
          }
        }
      } catch (IOException e) {
        // ignore, stream closed
      }
    }).start();
  }

  /**
   * Adds no newline and no framing; returns silently when there is no live process.
   */
  public void exec(String command) {
    try {
      if (process == null) return;
      if (!process.isAlive()) return;
      OutputStream os = process.getOutputStream();
      os.write(command.getBytes());
      os.flush();
    } catch (IOException e) {
      IdeLog.re("ShellSessionLsp exec error: " + e.getMessage());
    }
  }

  public void stop() {
    try {
      if (process == null) return;
      if (!process.isAlive()) return;
      int pid = getPid(process);
      Runtime.getRuntime().exec("kill -TERM -" + pid);
      process.destroy();
    } catch (Exception e) {
      IdeLog.re("from [ProcessManager$ShellSessionLsp]: msgError = " + e.getMessage());
    }
  }

  public void restart() {
    stop();
    CodeUtil.sleepThread(76);
    start();
  }

  /**
   * Buffers raw bytes and splits them into messages, each a header block ending in a blank CRLF
   * line followed by a body of Content-Length bytes.
   */
  public static class LSPParser {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Length from the last header parsed, or -1 when none was seen; it is reset after each
     * message.
     */
    public int expectedLength = -1;

    public List<String> feed(byte[] data, int length) throws IOException {
      List<String> messages = new ArrayList<>();
      buffer.write(data, 0, length);

      // Loops so that one chunk carrying several messages yields all of them; it stops when no
      // full header or no full body is buffered, keeping those bytes for the next feed.
      while (true) {
        byte[] bufArr = buffer.toByteArray();
        String tempStr = new String(bufArr);

        // The header is ASCII and the buffer starts at a header, so this char index equals the
        // byte index.
        int headerEnd = tempStr.indexOf("\r\n\r\n");
        if (headerEnd == -1) break;

        String header = tempStr.substring(0, headerEnd);
        for (String line : header.split("\r\n")) {
          if (line.startsWith("Content-Length:")) {
            // substring(15) skips the 15 characters of Content-Length: and trim drops the space,
            // so "Content-Length: 2" gives 2.
            expectedLength = Integer.parseInt(line.substring(15).trim());
          }
        }

        int bodyStart = headerEnd + 4;
        // Example: "Content-Length: 2", then CRLF CRLF, then {} gives headerEnd 17, bodyStart 21
        // and bodyEnd 23, so a 23-byte buffer yields {} with nothing left over.
        int bodyEnd = bodyStart + Math.max(expectedLength, 0);

        if (bufArr.length < bodyEnd) break;

        // Content-Length counts bytes, so decode the body from the byte array. A header block
        // without Content-Length carries no message and is dropped.
        if (expectedLength >= 0) {
          String json = new String(bufArr, bodyStart, expectedLength);
          messages.add(json);
        }

        // Keeps only the bytes after this body, which begin the next message, and clears
        // expectedLength so the next header is parsed afresh.
        buffer.reset();
        buffer.write(bufArr, bodyEnd, bufArr.length - bodyEnd);
        expectedLength = -1;
      }
      return messages;
    }
  }
}
