/*
 * Holds one library entry as an alias plus group, name and version, printed as "alias ->
 * group:name:version".
 */
package jkas.androidpe.libsManager.utils;

public class Dependency {
    public String alias, group, name, version;

    public Dependency() {}

    @Override
    public String toString() {
        return alias + " -> " + group + ":" + name + ":" + version;
    }

    public Dependency(int i) {}
}
