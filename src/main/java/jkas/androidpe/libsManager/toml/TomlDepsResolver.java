/*
 * Reads a TOML file with libraries and versions tables and turns each library entry into a
 * Dependency. The constructor parses immediately; load sets isValid only when parsing succeeds
 * without errors. getLibraries reads the stored result and accepts either a table entry or a plain
 * string notation. Versions come from the notation, an inline version string or a version.ref
 * looked up in versions.
 */
package jkas.androidpe.libsManager.toml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jkas.androidpe.libsManager.utils.Dependency;
import jkas.codeUtil.loggers.IdeLog;

import org.tomlj.Toml;
import org.tomlj.TomlParseResult;
import org.tomlj.TomlTable;

public class TomlDepsResolver
{
    public static final String TAG = "TomlDepsResolver";
    
    public final File file;
    /**
     * Mirrors isValid(); false until a load parses with no errors.
     */
    public boolean isValid = false;
    /**
     * Null when the file is missing or reading failed; kept with its errors when parsing reports
     * any.
     */
    public TomlParseResult result;
    
    public TomlDepsResolver(String path)
    {
        this.file = new File(path);
        load();
    }    
    
    public List<Dependency> getLibraries()
    {
        // A fresh list each call; empty when the file is invalid.
        List<Dependency> deps = new ArrayList<>();
        if (isValid && result != null)
        {
            try
            {
                TomlTable libraries = result.getTable("libraries");
                TomlTable versions = result.getTable("versions");
                
                if (libraries != null)
                {
                    for (String alias : libraries.keySet())
                    {
                        TomlTable lib = libraries.isTable(alias) ? libraries.getTable(alias) : null;
                        // The plain notation "group:name:version" is a string instead of a table.
                        String notation = libraries.isString(alias) ? libraries.getString(alias) : null;
                        // Entries that are neither a table nor a string, such as arrays or
                        // numbers, are skipped.
                        if (lib == null && notation == null) continue;
                        String group = null, name = null, version = null;
                        
                        // In the table form, a module key takes precedence over separate group and
                        // name keys.
                        String module = lib != null ? lib.getString("module") : notation;
                        if (module != null && module.contains(":"))
                        {
                            // Java split drops trailing empty parts. So "g:" yields parts ["g"]
                            // and a name of "", ":n" gives an empty group, and parts after the
                            // second are ignored, but for the plain notation's version.
                            String[] parts = module.split(":");
                            // Example: the string "com.x:lib:1.0" gives group "com.x", name "lib"
                            // and version "1.0"; in the table form the version always comes from
                            // the checks below.
                            group = parts[0];
                            name = parts.length > 1 ? parts[1] : "";
                            if (lib == null && parts.length > 2) version = parts[2];
                        }
                        else if (lib != null)
                        {
                            group = lib.getString("group");
                            name = lib.getString("name");
                        }
                        
                        // An inline version string wins; otherwise the dotted key looks up ref
                        // inside a version table.
                        if (lib != null && lib.isString("version"))
                        {
                            version = lib.getString("version");
                        }
                        else if (lib != null)
                        {
                            String ref = lib.getString("version.ref");
                            if (ref != null && versions != null)
                            {
                                // Example: version.ref "kotlin" with versions.kotlin "1.9.0" gives
                                // "1.9.0"; an unknown ref leaves version null.
                                version = versions.getString(ref);
                            }
                        }
                        
                        Dependency dep = new Dependency(0);
                        dep.alias = alias;
                        dep.group = group;
                        dep.name = name;
                        dep.version = version;
                        deps.add(dep);
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception ends the scan, but entries already added are still returned.
                IdeLog.re("in TomlDepsResolver: " + e.getMessage());
            }
        }
        return deps;
    }
    
    public boolean isValid()
    {
        return isValid;
    }
	
    public final void load()
    {
        try
        {
            // Reset first so reloading a file that has since been removed reports invalid with a
            // null result.
            isValid = false;
            result = null;
            if (file.exists())
            {
                result = Toml.parse(file.toPath());
                if (result.hasErrors())
                {
                    // Each parse error is logged; the result is kept but getLibraries ignores it.
                    result.errors().forEach(err -> 
						IdeLog.e(TAG, "Erreur TOML : " + err.toString())
					);
                    isValid = false;
                }
                else
                {
                    isValid = true;
                }
            }
        }
        catch (IOException e)
        {
            isValid = false;
            IdeLog.e(TAG, "Erreur de lecture : " + e.getMessage());
        }
    }
}
