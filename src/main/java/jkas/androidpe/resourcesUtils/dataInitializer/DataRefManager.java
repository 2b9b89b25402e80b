package jkas.androidpe.resourcesUtils.dataInitializer;

import java.io.File;
import java.util.ArrayList;

import jkas.androidpe.project.AndroidModule;

/**
 * The open project. The caller that opens a project sets P and fills listAndroidModule.
 */
public class DataRefManager {
    public static DataRefManager instance;

    /** The open project's folder; null while none is open. */
    public File P;
    public ArrayList<AndroidModule> listAndroidModule = new ArrayList<>();

    public static DataRefManager getInstance() {
        if (instance == null) instance = new DataRefManager();
        return instance;
    }
}
