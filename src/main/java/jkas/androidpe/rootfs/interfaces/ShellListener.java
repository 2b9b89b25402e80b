/*
 * Declares callbacks for a shell's stdout lines, stderr lines and exit code.
 */
package jkas.androidpe.rootfs.interfaces;

public interface ShellListener {
  void onStdout(String line);
  void onStderr(String line);
  void onExit(int code);
}
