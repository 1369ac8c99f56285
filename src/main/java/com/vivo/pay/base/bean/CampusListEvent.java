/*
 * Event object whose flag reports whether the campus list should finish.
 */
package com.vivo.pay.base.bean;

public class CampusListEvent {
    public boolean isFinish;

    public CampusListEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
