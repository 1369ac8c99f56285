/*
 * Talks to the card over IsoDep: selects the payment directory, takes the first application id it
 * lists, selects that application, then reads records and keeps the first value found for each
 * wanted tag. select builds the command APDUs, transceive strips the 90 00 status word, findTag
 * walks the BER-TLV replies, and hex turns values into upper-case hex. getInstance hands out one
 * shared instance, and each read keeps its state in local variables.
 */
package com.vivo.pay.base.bank.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Reads the public data of a contactless bank card (EMV): selects the payment directory, then the
 * card application, and reads its records. The result maps EMV tags to their values: 0x5A (90)
 * the card number, 0x5F24 the expiry date (YYMMDD), 0x57 track 2, 0x5F20 the holder name, 0x4F the
 * application id.
 */
public class BankCardNfcReader {
    private static final String TAG = "BankCardNfcReader";
    public static final short TAG_PAN = 0x5A;
    public static final short TAG_EXPIRY = 0x5F24;
    public static final short TAG_TRACK2 = 0x57;
    public static final short TAG_HOLDER = 0x5F20;
    public static final short TAG_AID = 0x4F;

    /**
     * The directory name is sent as its 14 bytes, so the first SELECT carries Lc 0x0E.
     */
    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();
    /**
     * Set right after connect, so each exchange waits at most 5 seconds.
     */
    private static final int TIMEOUT_MS = 5000;

    private static volatile BankCardNfcReader instance;

    public static BankCardNfcReader getInstance() {
        if (instance == null) {
            synchronized (BankCardNfcReader.class) {
                if (instance == null) {
                    instance = new BankCardNfcReader();
                }
            }
        }
        return instance;
    }

    /** The card's data by tag; empty when the tag is no readable bank card. */
    public HashMap<Short, String> readCardInfo(Tag tag) {
        HashMap<Short, String> result = new HashMap<>();
        IsoDep isoDep = tag == null ? null : IsoDep.get(tag);
        if (isoDep == null) {
            return result;
        }
        try {
            isoDep.connect();
            isoDep.setTimeout(TIMEOUT_MS);
            byte[] ppse = transceive(isoDep, select(PPSE));
            // The first 0x4F found anywhere in the directory reply, nested templates included, is
            // the application used; any later ones are ignored.
            byte[] aid = ppse == null ? null : findTag(ppse, 0, ppse.length, 0x4F);
            if (aid == null) {
                return result;
            }
            result.put(TAG_AID, hex(aid));
            if (transceive(isoDep, select(aid)) == null) {
                return result;
            }
            // Tries short file ids 1 to 4 and records 1 to 6, at most 24 READ RECORD commands; a
            // failing record ends that file and moves on to the next id.
            for (int sfi = 1; sfi <= 4; sfi++) {
                for (int record = 1; record <= 6; record++) {
                    /**
                     * P2 is the file id shifted left by 3, with 4 marking P1 as a record number:
                     * sfi 1 gives 0x0C, sfi 2 gives 0x14.
                     */
                    byte[] data = transceive(isoDep, new byte[]{0x00, (byte) 0xB2, (byte) record, (byte) ((sfi << 3) | 4), 0x00});
                    if (data == null) {
                        break;
                    }
                    collect(data, result);
                }
            }
            // Without tag 0x5A the card number comes from track 2, the digits before the D
            // separator: 6212345678901234D2512 gives 6212345678901234.
            if (!result.containsKey(TAG_PAN) && result.containsKey(TAG_TRACK2)) {
                String track2 = result.get(TAG_TRACK2);
                int sep = track2.indexOf('D');
                if (sep > 0) {
                    result.put(TAG_PAN, track2.substring(0, sep));
                }
            }
        } catch (IOException e) {
            // Values read before the exchange failed stay in the map, so the caller may get a
            // partial result, such as only the application id.
            Log.w(TAG, "read failed: " + e.getMessage());
        } finally {
            try {
                // Runs on every path after IsoDep was found, the early returns included.
                isoDep.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    private static void collect(byte[] data, HashMap<Short, String> out) {
        // Tags already in out are skipped, so a value from an earlier record wins over a later
        // one.
        short[] wanted = {TAG_PAN, TAG_EXPIRY, TAG_TRACK2, TAG_HOLDER};
        for (short t : wanted) {
            if (out.containsKey(t)) {
                continue;
            }
            byte[] v = findTag(data, 0, data.length, t & 0xFFFF);
            if (v == null) {
                continue;
            }
            if (t == TAG_HOLDER) {
                // The holder name is kept as trimmed text; the other tags are kept as hex digits.
                out.put(t, new String(v).trim());
            } else {
                String h = hex(v);
                // Numbers are padded with F to a whole byte.
                out.put(t, t == TAG_TRACK2 ? h.replaceAll("F+$", "") : h.replace("F", ""));
            }
        }
    }

    /**
     * Builds SELECT by name: 00 A4 04 00, then Lc, the name and Le 00, so a 14-byte name makes a
     * 20-byte command.
     */
    private static byte[] select(byte[] name) {
        byte[] apdu = new byte[6 + name.length];
        apdu[0] = 0x00;
        apdu[1] = (byte) 0xA4;
        apdu[2] = 0x04;
        apdu[3] = 0x00;
        apdu[4] = (byte) name.length;
        System.arraycopy(name, 0, apdu, 5, name.length);
        apdu[apdu.length - 1] = 0x00;
        return apdu;
    }

    /** The reply without its status word, or null when the status is not 90 00. */
    private static byte[] transceive(IsoDep isoDep, byte[] apdu) throws IOException {
        byte[] reply = isoDep.transceive(apdu);
        if (reply == null || reply.length < 2 || reply[reply.length - 2] != (byte) 0x90 || reply[reply.length - 1] != 0x00) {
            return null;
        }
        return Arrays.copyOf(reply, reply.length - 2);
    }

    /** Finds the value of a tag in BER-TLV data, searching inside constructed values. */
    static byte[] findTag(byte[] data, int from, int to, int wanted) {
        int i = from;
        while (i < to) {
            // Bytes 00 and FF between objects are padding and are skipped.
            int first = data[i] & 0xFF;
            if (first == 0x00 || first == 0xFF) {
                i++;
                continue;
            }
            int tag = first;
            i++;
            // When the low five bits are all set, the tag continues until a byte with its top bit
            // clear: 5F 24 gives 0x5F24.
            if ((first & 0x1F) == 0x1F) {
                while (i < to) {
                    int b = data[i++] & 0xFF;
                    tag = (tag << 8) | b;
                    if ((b & 0x80) == 0) {
                        break;
                    }
                }
            }
            // A tag with no length byte left after it ends the search.
            if (i >= to) {
                return null;
            }
            int len = data[i++] & 0xFF;
            // In the long form the low seven bits count the length bytes: 81 C8 gives 200, and 82
            // 01 00 gives 256.
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n && i < to; k++) {
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            // A value that would run past to ends the search with null instead of reading beyond
            // the range.
            if (len < 0 || i + len > to) {
                return null;
            }
            if (tag == wanted) {
                return Arrays.copyOfRange(data, i, i + len);
            }
            // Bit 0x20 of the first tag byte marks a constructed value, whose contents are
            // searched before the walk skips past it.
            if ((first & 0x20) != 0) {
                byte[] inner = findTag(data, i, i + len, wanted);
                if (inner != null) {
                    return inner;
                }
            }
            i += len;
        }
        return null;
    }

    /**
     * Two upper-case digits per byte, so the bytes 0x62 0x12 become "6212".
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
