package operate;

import com.torviria.widget.components.R;

/** Strings of the operate buttons. */
public final class OperateStrings {
    /** Accessibility role of an operate button ("按钮"). */
    public static final int BUTTON_ROLE = R.string.torviria_button_role;

    private OperateStrings() {
    }
}
