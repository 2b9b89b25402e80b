/*
 * Runs a system shell that sources an init script, sends it text commands and reports its output
 * line by line, plus its exit code, to one listener. startShell builds the command, the working
 * directory and the environment, then starts the process. It then launches two reader threads and
 * a waiter thread, and all three call the listener off the caller's thread. exec writes to the
 * running process's stdin. stop ends the process in the shared process field, and restart stops it
 * and starts a fresh one in its place.
 */
package jkas.androidpe.rootfs.utils;

import androidx.core.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jkas.androidpe.common.app.BaseApplication;
import jkas.androidpe.common.utils.Environment;
import jkas.androidpe.resourcesUtils.dataInitializer.DataRefManager;
import jkas.codeUtil.CodeUtil;
import jkas.codeUtil.loggers.IdeLog;

public class ShellSession {

  public Process process;
  /**
   * Read by the reader and waiter threads at each callback, so a new listener takes effect from
   * the next line; lines that arrive while it is null are dropped.
   */
  public Listener listener;
  public interface Listener {
    void onStdout(String line);
    void onStderr(String line);
    void onExit(int code);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * Only logs failures, so the caller cannot tell whether a process started; process keeps its
   * previous value if pb.start throws.
   */
  public void start() {
    try {
      startShell();
    } catch (Exception e) {
      IdeLog.re("ShellSession start error: " + e.getMessage());
    }
  }
  /**
   * Used both as the working directory and for the environment: P's absolute path when
   * DataRefManager's P is set, else a fixed home path.
   */
  public static String getDir() {
    if (DataRefManager.getInstance().P == null) {
      return "/data/data/jkas.androidpe/files/home";
    } else {
      return DataRefManager.getInstance().P.getAbsolutePath();
    }
  }
  /**
   * Reads the private pid field of the Process implementation by reflection and returns -1 if that
   * field is missing or cannot be read.
   */
  public static int getPid(Process process) {
    try {
      Field field = process.getClass().getDeclaredField("pid");
      field.setAccessible(true);
      return field.getInt(process);
    } catch (Exception e) {
      return -1;
    }
  }

  /**
   * The -c command sources the init script instead of running it as a child, so the variables it
   * sets stay in this shell.
   */
  public final void startShell() throws IOException {
    List<String> cmd = new ArrayList<>();
    cmd.add("/system/bin/sh");
    cmd.add("-i");
    cmd.add("-c");
    cmd.add("source /data/data/jkas.androidpe/files/scripts/init-host.sh");

    ProcessBuilder pb = new ProcessBuilder(cmd);
    pb.directory(new File(getDir()));

    // set env tambahan
    Map<String, String> env = pb.environment();
    // These entries are put over the inherited environment, so a key that is already present takes
    // the new value.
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

    // Each stream is drained on its own thread, because an unread pipe can fill up and block the
    // shell.
    startReader(process.getInputStream(), true);
    startReader(process.getErrorStream(), false);

    new Thread(() -> {
      try {
        int code = process.waitFor();
        // Copied once, so the null check and the call use the same reference even if setListener
        // runs between them.
        Listener temp = listener;
        if (temp != null) temp.onExit(code);
      } catch (InterruptedException e) {
        IdeLog.re("from ShellSession: " +e);
      }
    }).start();
  }

  public final void startReader(InputStream is, boolean stdout) {
    new Thread(() -> {
      // The loop ends when readLine returns null at the end of the stream; read errors end the
      // thread without logging.
      try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
        String line;
        while ((line = br.readLine()) != null) {
          Listener temp = listener;
          if (temp != null) {
            if (stdout) temp.onStdout(line);
            else temp.onStderr(line);
          }
        }
      } catch (IOException ignored) {}
    }).start();
  }

  /**
   * Adds a newline so the shell receives a complete input line; _exec writes the text unchanged
   * and does nothing when no live process exists.
   */
  public void exec(String command) {
    _exec(command + "\n");
  }

  public void _exec(String command) {
    try {
      if (process == null) return;
      if (!process.isAlive()) return;
      OutputStream os = process.getOutputStream();
      os.write(command.getBytes());
      os.flush();
    } catch (IOException e) {
      IdeLog.re("ShellSession exec error: " + e.getMessage());
    }
  }

  public void stop() {
    try {
      if (process == null) return;
      if (!process.isAlive()) return;
      // A negative number makes kill signal the process group with that id, which also reaches the
      // shell's children; destroy then ends the shell itself.
      int pid = getPid(process);
      Runtime.getRuntime().exec("kill -TERM -" + pid);
      process.destroy();
    } catch (Exception e) {
      IdeLog.re("from [ProcessManager$ShellSession]: msgError = " + e.getMessage());
    }
  }

  /**
   * Old reader threads keep reading the same listener field until their pipes close, so late lines
   * from the stopped shell can still arrive after the 150 ms pause.
   */
  public void restart() {
    stop();
    try {
      Thread.sleep(150);
    } catch (InterruptedException ignored) {}
    start();
  }
}
