package com.vivo.pay.base.carkey.helper;

/**
 * The state shared by the digital car key (CCC) pages: when the user was last sent to another
 * page or app from a car key option, so a quick return is not taken for a new start.
 */
public class CarKeyCCCApi {
    /** How long after a jump a return still counts as coming back from it. */
    public static final long JUMP_RETURN_WINDOW_MS = 3000L;

    private static volatile CarKeyCCCApi instance;

    /** System time of the last jump; 0 before any. */
    public volatile long lastJumpTime;

    public static CarKeyCCCApi getInstance() {
        if (instance == null) {
            synchronized (CarKeyCCCApi.class) {
                if (instance == null) {
                    instance = new CarKeyCCCApi();
                }
            }
        }
        return instance;
    }

    /** True shortly after a jump. */
    public boolean isReturningFromJump() {
        return lastJumpTime > 0 && System.currentTimeMillis() - lastJumpTime < JUMP_RETURN_WINDOW_MS;
    }
}
