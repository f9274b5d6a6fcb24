/*
 * Callback interface whose implementors receive a file name string through one method,
 * fileChangeEvent.
 */
package com.lanrolia.util;

public interface FileChangeEventHandler {
    public void fileChangeEvent(String fileName);
}
