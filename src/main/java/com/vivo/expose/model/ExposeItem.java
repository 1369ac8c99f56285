package com.vivo.expose.model;

/**
 * Something that can be exposed (shown) on screen and reported once per showing. Subclasses add
 * their analytics to {@link #getExposeAppData()}.
 */
public class ExposeItem {
    private transient boolean exposed;

    public ExposeAppData getExposeAppData() {
        return new ExposeAppData();
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }
}
