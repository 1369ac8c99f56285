/*
 * Fields are set once through the constructor and only read afterwards. FaceVerifyManager sends
 * sceneId, platform, showGuide as "1" or "0", and every params entry with the init request.
 */
package com.vivo.wallet.service.h5.config;

import java.util.HashMap;
import java.util.Map;

/** Parameters of a face verification: business scene, platform, whether to show the guide, extras. */
public class VerifyConfig {
    private final String sceneId;
    private final String platform;
    private final boolean showGuide;
    private final Map<String, String> params;

    public VerifyConfig(String sceneId, String platform, boolean showGuide, Map<String, String> params) {
        this.sceneId = sceneId;
        this.platform = platform;
        this.showGuide = showGuide;
        // A null map becomes an empty one, so getParams never returns null and callers can iterate
        // it directly.
        this.params = params != null ? params : new HashMap<>();
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
