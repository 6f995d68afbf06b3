/*
 * Namespace class holding a single-method listener interface.
 */
package com.eltator.gamesdk;

public class TwListeners {
    public interface OnSureDownLoadListener {
        void onSureDownLoadListener();
    }
}
