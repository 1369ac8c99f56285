package com.vivo.wallet.message.utils;

import com.vivo.wallet.base.report.DataReporter;
import com.vivo.wallet.resources.bean.TransparentMessageInfo;

import java.util.HashMap;
import java.util.Map;

/** Reports message operations (shown, clicked) with the message they concern. */
public class OperationLogger {

    /** @param click true for a tap, false for a display */
    public static void logEvent(String eventId, TransparentMessageInfo info, boolean click) {
        Map<String, String> params = new HashMap<>();
        if (info != null) {
            params.put("msg_id", String.valueOf(info.getMsgId()));
            params.put("title", String.valueOf(info.getTitle()));
        }
        DataReporter.report(eventId, params, click ? DataReporter.TYPE_CLICK : DataReporter.TYPE_EXPOSURE);
    }
}
