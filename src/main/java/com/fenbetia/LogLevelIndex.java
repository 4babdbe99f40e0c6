/*
 * Maps each LogLevel constant's ordinal to a fixed case number from 1 to 5, independent of the
 * enum's declaration order, for use in switch dispatch.
 */
package com.fenbetia;

class LogLevelIndex {
    static final int[] $SwitchMap$com$fenbetia$LogLevel = new int[LogLevel.values().length];

    static {
        try {
            $SwitchMap$com$fenbetia$LogLevel[LogLevel.DEBUG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenbetia$LogLevel[LogLevel.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$fenbetia$LogLevel[LogLevel.INFO.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$fenbetia$LogLevel[LogLevel.TRACE.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$fenbetia$LogLevel[LogLevel.WARN.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
