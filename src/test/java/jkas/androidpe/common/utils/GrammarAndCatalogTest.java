/*
 * Checks how a file path is mapped to a TextMate grammar scope, first by extension or file name
 * and then by sniffing the content, and how a Gradle version catalog is turned into dependency
 * rows. Files are written into a temporary folder through the `file` helper, then passed by path
 * to `GrammarUtils` or `TomlDepsResolver`.
 */
package jkas.androidpe.common.utils;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jkas.androidpe.Launch;
import jkas.androidpe.libsManager.toml.TomlDepsResolver;
import jkas.androidpe.libsManager.utils.Dependency;
import jkas.codeUtil.Files;

@RunWith(RobolectricTestRunner.class)
public class GrammarAndCatalogTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes `content` under the test's temporary folder and returns the full path, so each check
     * can name its input inline.
     */
    String file(String name, String content) {
        Files.writeFile(tmp.getRoot() + "/" + name, content);
        return tmp.getRoot() + "/" + name;
    }

    @Test
    public void grammarsFoundByExtension() {
        Launch.activity();
        // Lookup goes by extension where there is one (`.java`, and `.kts` for Kotlin script) and
        // by bare file name for `gradlew`. A name that matches nothing, such as `LICENSE`, gives
        // null.
        assertEquals("source.java", GrammarUtils.findScope("/p/app/src/Main.java"));
        assertEquals("source.kotlin", GrammarUtils.findScope("/p/app/build.gradle.kts"));
        assertEquals("source.shell", GrammarUtils.findScope("/p/gradlew"));
        assertNull(GrammarUtils.findScope("/p/LICENSE"));
        // `findExtension` returns every extension of the grammar that matches the file, so a `.kt`
        // file yields both `kt` and `kts`. An unknown extension gives an empty list, not null.
        assertEquals(List.of("kt", "kts"), GrammarUtils.findExtension("/p/Main.kt"));
        assertEquals(List.of(), GrammarUtils.findExtension("/p/data.bin"));
    }

    @Test
    public void contentSniffedInOrderShellXmlHtml() {
        Launch.activity();
        // The `.cfg` extension matches no grammar, so these scopes can only come from the file's
        // content.
        assertEquals("source.shell", GrammarUtils.findScope(file("run.cfg", "#!/bin/sh\necho start")));
        // shell comes first, even for well-formed XML
        assertEquals("source.shell", GrammarUtils.findScope(file("mixed.cfg", "<a>echo hi; exit</a>")));
        // XML is recognised only when the markup is well formed. An unclosed tag such as `<p>`
        // falls through to HTML, and text with no markup gives null.
        assertEquals("text.xml", GrammarUtils.findScope(file("a.cfg", "<a><b/></a>")));
        assertEquals("text.html.basic", GrammarUtils.findScope(file("p.cfg", "<p>not closed")));
        assertNull(GrammarUtils.findScope(file("n.cfg", "plain words")));
    }

    static List<String> rows(TomlDepsResolver resolver) {
        List<String> rows = new ArrayList<>();
        // Each `Dependency`'s `toString` has the form "alias -> group:name:version", so a whole
        // catalog compares as one list.
        for (Dependency dependency : resolver.getLibraries()) rows.add(dependency.toString());
        return rows;
    }

    @Test
    public void catalogLibrariesWithVersions() {
        TomlDepsResolver resolver = new TomlDepsResolver(file("libs.versions.toml", "[versions]\ncore = \"1.13.1\"\n"
                + "[libraries]\n"
                + "core-ktx = { module = \"androidx.core:core-ktx\", version.ref = \"core\" }\n"
                + "gson = { group = \"com.google.code.gson\", name = \"gson\", version = \"2.10\" }\n"
                + "okio = \"com.squareup.okio:okio:3.9.0\"\n"
                + "unresolved = { module = \"g:n\", version.ref = \"nope\" }\n"
                + "no-name = { module = \"g:\" }\n"));
        assertTrue(resolver.isValid());
        // Rows appear in catalog order. `version.ref` is looked up in `[versions]`, and both the
        // `module` and the `group`/`name` spellings are accepted, as is the one-string "g:n:v"
        // form. A missing version reference or missing version prints as `null`, and an empty name
        // after the colon stays empty.
        assertEquals(List.of("core-ktx -> androidx.core:core-ktx:1.13.1", "gson -> com.google.code.gson:gson:2.10",
                "okio -> com.squareup.okio:okio:3.9.0",
                "unresolved -> g:n:null", "no-name -> g::null"), rows(resolver));

        // A malformed table header makes the whole file invalid; `getLibraries` then yields
        // nothing rather than partial results.
        TomlDepsResolver broken = new TomlDepsResolver(file("bad.toml", "[libraries\ncore = "));
        assertFalse(broken.isValid());
        assertEquals(List.of(), rows(broken));
    }
}
