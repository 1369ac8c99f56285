package account;

/** The signed-in account as the door-card screens ask for it (same as {@link UserUtils}). */
public final class AccountUtils {

    private AccountUtils() {
    }

    public static String getOpenId() {
        return UserUtils.getOpenId();
    }
}
