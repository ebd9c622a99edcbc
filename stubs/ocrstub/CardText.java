// Shared part of the OCR engine stand-ins (stubs/; no engine can be had and no package reads
// cards): what a picture or frame is recognised as is the text it carries, its bytes read as
// UTF-8 "Field:value" lines.
package ocrstub;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CardText {
	public static final Charset GBK = Charset.forName("GBK");
	private static final Pattern LINE = Pattern.compile("^([A-Za-z][A-Za-z0-9_.]*):(.*)$", Pattern.MULTILINE);

	private CardText() {
	}

	/** The picture's fields in their order; empty when it carries no such lines. */
	public static Map<String, String> read(byte[] picture) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (picture != null) {
			Matcher line = LINE.matcher(new String(picture, StandardCharsets.UTF_8));
			while (line.find()) {
				fields.put(line.group(1), line.group(2).trim());
			}
		}
		return fields;
	}
}
