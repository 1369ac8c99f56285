package com.vivo.expose.model;

/** A {@link PromptlyOption} that also needs the view shown for a minimum time. */
public class TimedPromptlyOption extends PromptlyOption {
    private final long minShowMillis;

    public TimedPromptlyOption(boolean promptly, float visibleRatio, long minShowMillis) {
        super(promptly, visibleRatio);
        this.minShowMillis = minShowMillis;
    }

    public long getMinShowMillis() {
        return minShowMillis;
    }
}
