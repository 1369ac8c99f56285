package com.vivo.expose.model;

/** How soon an exposure is reported: at once (promptly) or batched, and the share of the view that must show. */
public class PromptlyOption {
    private final boolean promptly;
    private final float visibleRatio;

    public PromptlyOption(boolean promptly, float visibleRatio) {
        this.promptly = promptly;
        this.visibleRatio = visibleRatio;
    }

    public boolean isPromptly() {
        return promptly;
    }

    public float getVisibleRatio() {
        return visibleRatio;
    }
}
