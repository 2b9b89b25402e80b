/*
 * Maps a file path to a TextMate scope name using the language list read from the assets file
 * textmate/languages.json. initialize must run first to fill grammars. findScope and findExtension
 * scan that list in order and stop at the first grammar listing the file's extension. When no
 * extension matches, findScope reads the file and tries shell, XML and HTML heuristics in that
 * order.
 */
package jkas.androidpe.common.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jkas.codeUtil.CodeUtil;
import jkas.codeUtil.Files;
import jkas.codeUtil.XmlManager;

public class GrammarUtils {

	public static List<GrammarModel> grammars = new ArrayList<>();

	public static class GrammarModel {

		public String scopeName;
		public String[] fileExtensions;
	}

	public static String findScope(String file) {
		String extension = Files.getFileExtension(file);

        // Checked before the extension test, because the gradlew script has no extension and would
        // otherwise return null.
        if (file.endsWith("/gradlew")) return "source.shell";

		// Files with no extension get no scope and skip the content checks below.
		if (extension.equals("")) return null;

		String scopeName = null;
		boolean isFound = false;
		for (GrammarModel model : grammars) {
			if (model.fileExtensions == null) continue;
			for (String ext : model.fileExtensions) {
				if (ext.equals(extension)) {
					scopeName = model.scopeName;
					isFound = true;
					break;
				}
			}
			if (isFound) break;
		}
        // The order sets priority: content scoring at least two shell hints wins over a successful
        // XML parse, which wins over any HTML-like tag.
        if (scopeName == null) {
            String data = Files.readFile(file);
            if (isLikelyShell(data)) return "source.shell";
            if (new XmlManager().initializeFromPath(file)) return "text.xml";
            if (isLikelyHtml(data)) return "text.html.basic";
        }
		return scopeName;
	}

	public static List<String> findExtension(String file) {
		String extension = Files.getFileExtension(file);
		List<String> extensions = new ArrayList<>();

		for (GrammarModel model : grammars) {
			if (model.fileExtensions == null) continue;
			for (String ext : model.fileExtensions) {
				if (ext.equals(extension)) {
					// Returns every extension of the matching grammar; e.g. for "A.htm" with a
					// grammar listing htm and html, both come back. An unmatched extension gives
					// an empty list.
					extensions.addAll(Arrays.asList(model.fileExtensions));
					return extensions;
				}
			}
		}
		return extensions;
	}

	public static void initialize() {
		try {
			CodeUtil.throwNewExceptionIfContextNull();
			InputStream inS = CodeUtil.context.getAssets().open("textmate/languages.json");

			JsonObject root = JsonParser.parseReader(new InputStreamReader(inS)).getAsJsonObject();

			JsonArray languages = root.getAsJsonArray("languages");

			for (JsonElement element : languages) {
				JsonObject languageObject = element.getAsJsonObject();

				GrammarModel grammarModel = new GrammarModel();
				grammarModel.scopeName = languageObject.get("scopeName").getAsString();

				// fileExtensions may be absent, which leaves the field null, and the lookups skip
				// such grammars.
				if (languageObject.has("fileExtensions")) {
					JsonArray fileExtensionsArray =
							languageObject.getAsJsonArray("fileExtensions");
					String[] fileExtensions = new String[fileExtensionsArray.size()];

					for (int i = 0; i < fileExtensionsArray.size(); i++) {
						fileExtensions[i] = fileExtensionsArray.get(i).getAsString();
					}
					grammarModel.fileExtensions = fileExtensions;
				}
				grammars.add(grammarModel);
			}
			inS.close();

		} catch (Exception e) {
			// On failure the error is only printed, and grammars keeps whatever entries were added
			// before it.
			e.printStackTrace();
		}
	}

    public static boolean isLikelyHtml(String content) {
        if (content == null || content.isEmpty()) return false;
        // Basic HTML tag detection regex
        Pattern htmlTagPattern = Pattern.compile("<[a-zA-Z]+.*?>");
        Matcher matcher = htmlTagPattern.matcher(content);
        return matcher.find();
    }

	public static boolean isLikelyShell(String content) {
		int score = 0;

		if (content.startsWith("#!/")) score++;
		if (content.matches(".*\\[\\[.*\\]\\].*")) score++;
		if (content.contains("echo ")) score++;
		if (content.matches(".*if \\[ .* \\].* then.*")) score++;
		if (content.matches(".*while \\[ .* \\].* do\\).*")) score++;
		if (content.matches(".*case .* in.*")) score++;
		if (content.contains("set --")) score++;
		if (content.contains("esac")) score++;
		if (content.matches(".*for .* do.*")) score++;
		if (content.contains("return") || content.contains("exit")) score++;
		if (content.contains("export ")) score++;

		// Eleven independent checks each add one point, and two points are enough; e.g. content
		// starting with "#!/" that also contains "echo " scores 2.
		return score >= 2;
	}
}
