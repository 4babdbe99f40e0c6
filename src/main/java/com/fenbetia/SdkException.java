package com.fenbetia;

/**
 * Checked exception of the SDK.
 */
public class SdkException extends Exception {
    /**
     * Constructs an exception with a message
     *
     * @param msg  the exception's message
     */
    public SdkException(String msg) { super(msg); }
        
    /**
     * Constructs an exception with a message and a cause
     *
     * @param msg  the exception's message
     * @param cause  the exception's cause
     */
    public SdkException(String msg, Throwable cause) { super(msg, cause); }
}
