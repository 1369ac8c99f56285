package helper;

/** Counts the failed verifications of the swipe window since the last success. */
public final class VerifyCounter {
    private static final VerifyCounter INSTANCE = new VerifyCounter();
    private int verifyCount;

    private VerifyCounter() {
    }

    public static VerifyCounter getInstance() {
        return INSTANCE;
    }

    public synchronized int getVerifyCount() {
        return verifyCount;
    }

    public synchronized void increment() {
        verifyCount++;
    }

    public synchronized void reset() {
        verifyCount = 0;
    }
}
