/*
 * Decides whether a log level is enabled by reading a level name from the first existing file
 * among a fixed list of candidate paths. isEnabled delegates to a synchronized checkLevel, which,
 * every 1024th call, finds the file if none is held, drops all state if the file has gone, and
 * re-reads it when its modification time advances. The file, timestamp and parsed level are static
 * state shared by all callers under the class lock. Between rechecks the cached level answers
 * directly, and with no level loaded every check returns false.
 */
package com.fenbetia;

import java.io.File;
import java.io.FileReader;

final class LogFileGate {
    private static final String[] candidatePaths = {decode(""), decode(""), decode("")};
    /**
     * Holds at most 32 characters from one read; the text read must match a LogLevel constant name
     * exactly, trailing whitespace included, or the parse fails.
     */
    private static final char[] readBuffer = new char[32];

    private static int checkCounter = 0;
    private static File configFile = null;
    private static long lastLoadedTime = 0;
    private static LogLevel currentLevel = null;

    // Reverses the per-character XOR applied to the stored path strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles by position, so characters 0, 5 and 10 share one key; XOR with the
            // same key restores the character.
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    private static final synchronized boolean checkLevel(LogLevel level) {
        // Only re-check the level file once every 1024 calls.
        if ((checkCounter++ & 1023) == 0) {
            if (configFile == null) {
                // The first path in array order that exists wins.
                for (String candidatePath : candidatePaths) {
                    File file = new File(candidatePath);
                    if (file.exists()) {
                        configFile = file;
                        break;
                    }
                }
            }

            if (configFile != null) {
                // A deleted file clears the level, so checks return false until a later recheck
                // finds a file again.
                if (!configFile.exists()) {
                    configFile = null;
                    lastLoadedTime = 0;
                    currentLevel = null;
                } else if (configFile.lastModified() > lastLoadedTime) {
                    // The timestamp is stored before parsing, so a file that fails to parse is not
                    // retried until it is modified again.
                    lastLoadedTime = configFile.lastModified();
                    FileReader reader = null;
                    try {
                        reader = new FileReader(configFile);
                        int count = reader.read(readBuffer);
                        if (count > 0) {
                            // An empty read keeps the previous level; an unknown name makes
                            // valueOf throw, which is swallowed, also keeping the previous level.
                            currentLevel = LogLevel.valueOf(new String(readBuffer, 0, count));
                        }
                    } catch (Throwable t) {
                    } finally {
                        if (reader != null) {
                            try { reader.close(); } catch (Throwable t) {}
                        }
                    }
                }
            }
        }
        if (currentLevel == null) {
            return false;
        } else {
            return currentLevel.compareTo(level) <= 0;
        }
    }

    static boolean isEnabled(LogLevel level) {
        return checkLevel(level);
    }
}
