package com.vivo.pay.base.buscard.http.entities;

import com.vivo.pay.base.common.fragment.CommonGuidanceFragment;

/**
 * The base information of a card module.
 */
public class RespModuleBaseInfo {
    public RespGuideInfo guideInfo;

    /** The guide entries as the server sends them; the fields are those the guidance page shows. */
    public static class RespGuideInfo extends CommonGuidanceFragment.ModuleGuideInfo {
    }
}
