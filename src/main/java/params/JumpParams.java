package params;

import com.vivo.wallet.base.utils.SpUtils;

/** Where the current page was opened from, as the deep-link router recorded it. */
public class JumpParams {
    public static final String KEY_JUMP_FROM = "jump_params_jump_from";
    public static final String KEY_SOURCE = "jump_params_source";

    public static String getJumpFrom() {
        return SpUtils.getString(KEY_JUMP_FROM, "", false);
    }

    public static String getSource() {
        return SpUtils.getString(KEY_SOURCE, "", false);
    }
}
