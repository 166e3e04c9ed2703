/*
 * Receives playback state changes: prepare, start, pause, completion, and errors carrying the
 * exception.
 */
package com.evdatix.shopping.listener;

public interface PlaybackListener {
    void onPause();

    void onStart();

    void onComplete();

    void onError(Exception e);

    void onPrepare();
}
