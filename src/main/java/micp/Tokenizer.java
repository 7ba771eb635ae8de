package micp;

import java.util.Vector;

public class Tokenizer {
	// splits str at every delimiter, keeping empty fields and the trailing one
	public static Vector split(String str, String delimiter) {
		Vector tokens = new Vector();
		int start = 0;
		int end = str.indexOf(delimiter);
		while (end >= 0) {
			tokens.addElement(str.substring(start, end));
			start = end + delimiter.length();
			end = str.indexOf(delimiter, start);
		}
		tokens.addElement(str.substring(start));
		return tokens;
	}
}
