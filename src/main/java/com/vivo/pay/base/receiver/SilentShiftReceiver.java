package com.vivo.pay.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.pay.base.common.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the state of silent card moves (a card being moved onto or off this phone in the
 * background), per card module (101 door, 102 transit, 106 campus) and card AID. The broadcast
 * carries the extras "moduleType" (int), "aid" and "shiftState" ("-10", "-11", "-12" while a move
 * runs); an empty state ends it.
 */
public class SilentShiftReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pay.action.SILENT_SHIFT_STATE";
    public static final String EXTRA_MODULE_TYPE = "moduleType";
    public static final String EXTRA_AID = "aid";
    public static final String EXTRA_STATE = "shiftState";

    private static final SilentShiftReceiver INSTANCE = new SilentShiftReceiver();
    private static final ConcurrentHashMap<String, String> STATES = new ConcurrentHashMap<>();

    public static SilentShiftReceiver getInstance() {
        return INSTANCE;
    }

    private static String key(int moduleType, String aid) {
        return moduleType + "|" + (aid == null ? "" : aid);
    }

    /** The move state of the card, "" when none runs. */
    public String getShiftCardState(int moduleType, String aid) {
        String state = STATES.get(key(moduleType, aid));
        return state == null ? "" : state;
    }

    public void setShiftCardState(int moduleType, String aid, String state) {
        if (TextUtils.isEmpty(state)) {
            STATES.remove(key(moduleType, aid));
        } else {
            STATES.put(key(moduleType, aid), state);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        int moduleType = intent.getIntExtra(EXTRA_MODULE_TYPE, 0);
        String aid = intent.getStringExtra(EXTRA_AID);
        String state = intent.getStringExtra(EXTRA_STATE);
        LogUtil.i("SilentShiftReceiver", "module " + moduleType + " state " + state);
        INSTANCE.setShiftCardState(moduleType, aid, state);
    }
}
