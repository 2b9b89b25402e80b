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
    public boolean isValid = false;
    public TomlParseResult result;
    
    public TomlDepsResolver(String path)
    {
        this.file = new File(path);
        // Parsing happens once, here. A later change to the file needs a call to load() again.
        load();
    }    
    
    public List<Dependency> getLibraries()
    {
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
                        TomlTable lib = libraries.getTable(alias);
                        if (lib == null) continue;
                        String g = null, n = null, v = null;
                        
                        String module = lib.getString("module");
                        if (module != null && module.contains(":"))
                        {
                            // Java split drops trailing empty parts. So "g:" yields parts ["g"]
                            // and a name of "", ":n" gives an empty group, and parts after the
                            // second are ignored.
                            String[] parts = module.split(":");
                            g = parts[0];
                            n = parts.length > 1 ? parts[1] : "";
                        }
                        else
                        {
                            g = lib.getString("group");
                            n = lib.getString("name");
                        }
                        
                        // An inline version string takes priority. Otherwise the dotted key
                        // version.ref is looked up by name in the [versions] table.
                        if (lib.isString("version"))
                        {
                            v = lib.getString("version");
                        }
                        else
                        {
                            String ref = lib.getString("version.ref");
                            // An unresolved reference or a missing [versions] table leaves the
                            // version null, but the dependency is still added.
                            if (ref != null && versions != null)
                            {
                                v = versions.getString(ref);
                            }
                        }
                        
                        Dependency dep = new Dependency(0);
                        dep.alias = alias;
                        dep.group = g;
                        dep.name = n;
                        dep.version = v;
                        deps.add(dep);
                    }
                }
            }
            catch (Exception e)
            {
                // An exception stops the loop, and the dependencies collected so far are still
                // returned.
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
            // A missing file leaves isValid false and result null, so getLibraries returns an
            // empty list.
            if (file.exists())
            {
                result = Toml.parse(file.toPath());
                // A result with errors is kept, but isValid is false, so getLibraries ignores it.
                if (result.hasErrors())
                {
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
