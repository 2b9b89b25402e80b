package jkas.androidpe.project;

/**
 * One Android module of the open project, by its folder.
 */
public class AndroidModule {
    public final String absolutePath;

    public AndroidModule(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }
}
