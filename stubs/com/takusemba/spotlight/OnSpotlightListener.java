// Stand-in for Spotlight 2.x (com.takusemba.spotlight), which no registry here serves:
// told when the whole tour starts and ends.
package com.takusemba.spotlight;

public interface OnSpotlightListener {
    void onStarted();

    void onEnded();
}
