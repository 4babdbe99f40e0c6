/*
 * Declares six hooks that build JSON objects and arrays: create returns a container, the add
 * methods receive it along with each value, and finish returns the result. Every hook is given a
 * LinkedList<String> path.
 */
package com.jaldavo.android.client.json;

import java.io.IOException;
import java.util.LinkedList;

public interface JSONParserCallback {
	
	Object objectCreate(LinkedList<String> path) throws IOException;

	void objectAddValue(LinkedList<String> path, Object object, String key, Object value) throws IOException;

	Object objectFinish(LinkedList<String> path, Object object);

	Object arrayCreate(LinkedList<String> path) throws IOException;

	void arrayAddValue(LinkedList<String> path, Object array, Object value) throws IOException;

	Object arrayFinish(LinkedList<String> path, Object array);
}
