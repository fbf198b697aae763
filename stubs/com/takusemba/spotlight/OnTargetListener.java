// Stand-in for Spotlight 2.x (com.takusemba.spotlight), which no registry here serves:
// told when a target starts and ends.
package com.takusemba.spotlight;

public interface OnTargetListener {
    void onStarted();

    void onEnded();
}
