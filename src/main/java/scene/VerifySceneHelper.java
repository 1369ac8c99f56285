package scene;

import android.content.Context;

import com.vivo.pay.base.common.util.SpUtils;

/** The scene of the last verification the swipe window started (0 keyguard for an app hand-off, 1 bank card). */
public final class VerifySceneHelper {
    public static final String KEY_VERIFY_SCENE = "key_sp_verify_scene";

    private VerifySceneHelper() {
    }

    public static void setScene(Context context, int scene) {
        SpUtils.getInstance(context).getEditor().putInt(KEY_VERIFY_SCENE, scene).apply();
    }

    public static int getScene(Context context) {
        return SpUtils.getInstance(context).getInt(KEY_VERIFY_SCENE, -1);
    }
}
