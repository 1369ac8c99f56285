package com.vivo.pay.base.buscard.http.entities;

/**
 * The base information of a card module.
 */
public class RespModuleBaseInfo {
    public RespGuideInfo guideInfo;

    public static class RespGuideInfo {
        public String picUrl;
        public String titleOne;
        public String titleOneUrl;
        public String dictValueOne;
        public String titleTwo;
        public String titleTwoUrl;
        public String dictValueTwo;
        public String titleThree;
        public String titleThreeUrl;
        public String dictValueThree;
    }
}
