package jkas.androidpe.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables that a session's shell runs with.
 */
public class Environment {
    public static final String FILES = "/data/data/jkas.androidpe/files";

    /**
     * HOME, PREFIX, TMPDIR, PWD (the working folder dir) and PATH: the environment's own bin folder,
     * then the device's PATH when withSystemPath is true, else /system/bin.
     */
    public static Map<String, String> getEnvironment(String dir, boolean withSystemPath) {
        Map<String, String> env = new HashMap<>();
        env.put("HOME", FILES + "/home");
        env.put("PREFIX", FILES + "/usr");
        env.put("TMPDIR", FILES + "/tmp");
        env.put("PWD", dir);
        String systemPath = System.getenv("PATH");
        env.put("PATH", FILES + "/usr/bin:" + (withSystemPath && systemPath != null ? systemPath : "/system/bin"));
        return env;
    }
}
