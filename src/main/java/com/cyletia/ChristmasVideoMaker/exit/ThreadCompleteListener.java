/*
 * Callbacks announcing that the exit thread or the main thread completed.
 */
package com.cyletia.ChristmasVideoMaker.exit;

public interface ThreadCompleteListener {
    void notifyOfExitThreadComplete();
    void notifyOfMainThreadComplete();
}
