/*
 * Exactly two reply formats; no per-constant data or behaviour is declared.
 */
package org.torsara;

/**
 * Reply format named in a Header.
 */
public enum FormatType {
    JSON,
    XML
}
