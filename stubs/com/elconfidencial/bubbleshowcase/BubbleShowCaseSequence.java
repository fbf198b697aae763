// Stand-in for BubbleShowCase-Android (com.elconfidencial.bubbleshowcase), which no registry here serves:
// shows its bubbles one after another, the next when the one before is dismissed.
package com.elconfidencial.bubbleshowcase;

import java.util.ArrayList;
import java.util.List;

public class BubbleShowCaseSequence {
    private final List<BubbleShowCaseBuilder> builders = new ArrayList<>();

    public BubbleShowCaseSequence addShowCase(BubbleShowCaseBuilder builder) {
        builders.add(builder);
        return this;
    }

    public void show() {
        showFrom(0);
    }

    private void showFrom(int index) {
        if (index >= builders.size()) return;
        BubbleShowCaseBuilder builder = builders.get(index);
        builder.onDismissed = () -> showFrom(index + 1);
        builder.show();
    }
}
