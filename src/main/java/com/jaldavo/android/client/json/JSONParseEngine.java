/*
 * Recursive-descent JSON reader over a Reader with one character of pushback. parse reads a single
 * value with readValue and then allows only white space before the end of the stream. readValue
 * dispatches on the first non-space character and recurses for nested values. Only readNumber and
 * the array case push a character back through fPeek.
 */
package com.jaldavo.android.client.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads one JSON value from a UTF-8 stream. Objects become HashMap<String,Object>, arrays
 * ArrayList<Object>, whole numbers Integer (Long when too big), other numbers Double.
 */
public class JSONParseEngine {
	private Reader fReader;
	/**
	 * Holds one pushed-back character, or -2 for none; -2 is used because -1 already means end of
	 * stream from Reader.read.
	 */
	private int fPeek = -2;

	public JSONParseEngine(InputStream pIS) {
		fReader = new InputStreamReader(pIS, StandardCharsets.UTF_8);
	}

	public Object parse() throws IOException {
		Object lValue = readValue();
		if (next() != -1)
			throw new IOException("JSON: text after value");
		return lValue;
	}

	private int read() throws IOException {
		int c = (fPeek != -2) ? fPeek : fReader.read();
		fPeek = -2;
		return c;
	}

	// next character that is not white space, consumed
	private int next() throws IOException {
		int c;
		do {
			c = read();
		} while (c == ' ' || c == '\t' || c == '\n' || c == '\r');
		return c;
	}

	private Object readValue() throws IOException {
		int c = next();
		switch (c) {
		case '{':
			HashMap<String, Object> lMap = new HashMap<String, Object>();
			c = next();
			if (c == '}')
				return lMap;
			while (true) {
				if (c != '"')
					throw new IOException("JSON: key expected");
				String lKey = readString();
				if (next() != ':')
					throw new IOException("JSON: ':' expected");
				// A repeated key replaces the earlier value, because HashMap.put keeps only the
				// last one.
				lMap.put(lKey, readValue());
				c = next();
				if (c == '}')
					return lMap;
				if (c != ',')
					throw new IOException("JSON: ',' or '}' expected");
				c = next();
			}
		case '[':
			ArrayList<Object> lList = new ArrayList<Object>();
			c = next();
			if (c == ']')
				return lList;
			// The first element's character was already consumed to test for ']', so it is pushed
			// back for readValue's next() to see again. A trailing comma, as in [1,], reaches
			// readValue with ']' and fails as unexpected.
			fPeek = c;
			while (true) {
				lList.add(readValue());
				c = next();
				if (c == ']')
					return lList;
				if (c != ',')
					throw new IOException("JSON: ',' or ']' expected");
			}
		case '"':
			return readString();
		case 't':
			readWord("rue");
			return Boolean.TRUE;
		case 'f':
			readWord("alse");
			return Boolean.FALSE;
		case 'n':
			readWord("ull");
			return null;
		default:
			if (c == '-' || (c >= '0' && c <= '9'))
				return readNumber(c);
			throw new IOException("JSON: unexpected " + (c == -1 ? "end" : "'" + (char) c + "'"));
		}
	}

	/**
	 * Compares the rest of a literal character by character without skipping space. Text such as
	 * "truex" passes here and fails later, in parse or in the enclosing container.
	 */
	private void readWord(String pRest) throws IOException {
		for (int i = 0; i < pRest.length(); i++)
			if (read() != pRest.charAt(i))
				throw new IOException("JSON: bad literal");
	}

	private Object readNumber(int c) throws IOException {
		StringBuilder lSB = new StringBuilder();
		boolean lWhole = true;
		// Greedy scan over every character that can appear in a number, with no check of their
		// order; the parse calls below reject forms such as "1-2" or a lone "-". The first other
		// character, such as the ',' in [12,3], is pushed back.
		while (c == '-' || c == '+' || c == '.' || c == 'e' || c == 'E' || (c >= '0' && c <= '9')) {
			if (c == '.' || c == 'e' || c == 'E')
				lWhole = false;
			lSB.append((char) c);
			c = read();
		}
		fPeek = c;
		try {
			if (!lWhole)
				return Double.valueOf(lSB.toString());
			long l = Long.parseLong(lSB.toString());
			// Whole numbers that fit in an int stay Integer. For example, 42 gives Integer 42,
			// 3000000000 gives Long, and 1e3 or 2.0 give Double because of the e or the dot. A
			// whole number beyond the long range fails as a bad number.
			if (l == (int) l)
				return Integer.valueOf((int) l);
			return Long.valueOf(l);
		} catch (NumberFormatException e) {
			throw new IOException("JSON: bad number " + lSB);
		}
	}

	private String readString() throws IOException {
		StringBuilder lSB = new StringBuilder();
		while (true) {
			int c = read();
			if (c == -1)
				throw new IOException("JSON: unterminated string");
			if (c == '"')
				return lSB.toString();
			if (c == '\\') {
				c = read();
				switch (c) {
				case 'b': c = '\b'; break;
				case 'f': c = '\f'; break;
				case 'n': c = '\n'; break;
				case 'r': c = '\r'; break;
				case 't': c = '\t'; break;
				case 'u':
					char[] lHex = new char[4];
					for (int i = 0; i < 4; i++)
						lHex[i] = (char) read();
					try {
						c = Integer.parseInt(new String(lHex), 16);
					} catch (NumberFormatException e) {
						throw new IOException("JSON: bad escape");
					}
					break;
				case '"': case '\\': case '/':
					break;
				default:
					throw new IOException("JSON: bad escape");
				}
			}
			lSB.append((char) c);
		}
	}
}
