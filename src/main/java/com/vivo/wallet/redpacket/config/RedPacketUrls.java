package com.vivo.wallet.redpacket.config;

import com.vivo.wallet.base.network.request.HttpRequest;

/** Web pages of the red-packet feature; the query string follows H5_BASE_URL directly. */
public class RedPacketUrls {
    /** The red-packet H5 page under the wallet's server base URL, ready for "source=...". */
    public static final String H5_BASE_URL = HttpRequest.resolveUrl("h5/redpacket/index.html") + "?";
    /** Server path of a withdrawal of the whole balance. */
    public static final String WITHDRAW = "redpacket/withdraw";
}
