// Stand-in for the phone's embedded secure element (eSE) and the TSM agent that runs card scripts
// on it. The host has no such chip: this answers plainly and consistently (keyed digests for the
// data the chip would encrypt, scripts accepted when they name a session, no cards, no records).
package com.vivo.pay.base.core.device;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class EmbeddedSecureElement {
    private static final EmbeddedSecureElement INSTANCE = new EmbeddedSecureElement();
    private static final String DEVICE_KEY = "host-ese-key";

    private final List<String> aids = new ArrayList<>();
    private String defaultAid = "";
    private String selectedAid = "";

    public static EmbeddedSecureElement get() {
        return INSTANCE;
    }

    /** The chip's keyed digest of data, as upper-case hex; null for null data. */
    public synchronized String encrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(DEVICE_KEY.getBytes(StandardCharsets.UTF_8));
            byte[] out = md.digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The chip's production data (CPLC) as upper-case hex; the host chip's comes from its key. */
    public synchronized String readCplc() {
        return encrypt(DEVICE_KEY);
    }

    private boolean initialized;

    /** Initializes the chip for card issuing through the TSM; the host chip is always ready. */
    public synchronized boolean initialize() {
        initialized = true;
        return true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /** Runs the TSM script of session ssid; accepted when the session is named. */
    public synchronized boolean runScript(String ssid, String sign) {
        return ssid != null && !ssid.isEmpty();
    }

    /** Whether the chip has room for that many more cards of the type, aid's own card already in (the host chip holds 20 cards). */
    public synchronized boolean hasSpaceFor(String cardType, String aid, int cards) {
        return aids.size() + cards - (aids.contains(aid) ? 1 : 0) <= 20;
    }

    public synchronized List<String> installedAids() {
        return new ArrayList<>(aids);
    }

    /** Transaction records kept on the chip for a token: none on the host. */
    public synchronized List<Object> readRecords(String tokenId) {
        return new ArrayList<>();
    }

    public synchronized String getDefaultAid() {
        return defaultAid;
    }

    public synchronized void setDefaultAid(String aid) {
        defaultAid = aid == null ? "" : aid;
    }

    public synchronized String getSelectedAid() {
        return selectedAid;
    }

    public synchronized void selectAid(String aid) {
        selectedAid = aid == null ? "" : aid;
    }
}
