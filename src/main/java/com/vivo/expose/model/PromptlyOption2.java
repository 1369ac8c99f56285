package com.vivo.expose.model;

/** A {@link PromptlyOption} that also needs the view shown for a minimum time. */
public class PromptlyOption2 extends PromptlyOption {
    private final long minShowMillis;

    public PromptlyOption2(boolean promptly, float visibleRatio, long minShowMillis) {
        super(promptly, visibleRatio);
        this.minShowMillis = minShowMillis;
    }

    public long getMinShowMillis() {
        return minShowMillis;
    }
}
