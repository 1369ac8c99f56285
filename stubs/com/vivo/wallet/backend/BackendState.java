// Stands in for the wallet backend's store (accounts, bank cards, bills, transit/door/campus cards, codes): the state of one run, loaded from a seed JSON file.
package com.vivo.wallet.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** The backend's data; every method is called under the server's lock (see WalletBackend). */
public final class BackendState {
    public final JsonObject account;
    public final JsonArray issuers;
    public final List<JsonObject> cards = new ArrayList<>();
    public final List<JsonObject> unionCards = new ArrayList<>();
    public final List<JsonObject> transactions = new ArrayList<>();
    public final List<JsonObject> categories = new ArrayList<>();
    public final List<JsonObject> bills = new ArrayList<>();
    public final List<JsonObject> cloudCards = new ArrayList<>();
    public final List<JsonObject> mifareCards = new ArrayList<>();
    public final List<JsonObject> messageTypes = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final JsonObject switches;
    public final JsonObject config;
    public final JsonObject seed;
    public String billNoticeFlag;
    /** Cards checked by number but not bound yet, by the virtualCardRefId the check gave them. */
    public final Map<String, JsonObject> pendingBins = new HashMap<>();
    /** Remote moves/deletes and transit orders, by moveId / orderNo. */
    public final Map<String, JsonObject> moves = new HashMap<>();
    public final Map<String, JsonObject> orders = new HashMap<>();
    /** Face images uploaded, by record id (= order id). */
    public final Map<String, String> faceImages = new HashMap<>();
    /** Cryptograms issued for silent binds: encrypted data -> the card request it stands for (pan, bankInsId, cardAttr, ...). */
    public final Map<String, JsonObject> cryptograms = new HashMap<>();
    /** One-time codes sent, by what they were sent for; the last one for requests naming none. */
    private final Map<String, String> codes = new HashMap<>();
    private String lastCode;
    private final AtomicLong ids = new AtomicLong(100000);
    private final SecureRandom random = new SecureRandom();

    public BackendState(JsonObject seed) {
        this.seed = seed;
        account = copy(seed.getAsJsonObject("account"));
        issuers = seed.has("issuers") ? seed.getAsJsonArray("issuers").deepCopy() : new JsonArray();
        switches = seed.has("switches") ? copy(seed.getAsJsonObject("switches")) : new JsonObject();
        config = seed.has("config") ? copy(seed.getAsJsonObject("config")) : new JsonObject();
        billNoticeFlag = str(seed, "billNoticeFlag");
        for (JsonObject c : list("cards")) {
            JsonObject card = newCard(str(c, "cardNo"), str(c, "cardType"), str(c, "cardPhoneNum"));
            for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                if (!"cardNo".equals(e.getKey()) && !"cardPhoneNum".equals(e.getKey())) {
                    card.add(e.getKey(), e.getValue());
                }
            }
            cards.add(card);
        }
        unionCards.addAll(list("unionCards"));
        transactions.addAll(list("transactions"));
        for (JsonObject c : list("categories")) {
            c.addProperty("custom", true);
            categories.add(c);
        }
        for (JsonObject b : list("bills")) {
            b.addProperty("guid", nextId());
            long t = parseTime(str(b, "createTime"));
            b.addProperty("createTime", t);
            b.addProperty("timestamp", t);
            bills.add(b);
        }
        cloudCards.addAll(list("cloudCards"));
        mifareCards.addAll(list("mifareCards"));
        messageTypes.addAll(list("messageTypes"));
    }

    /** Deep copies of the objects of the seed's array {@code key}. */
    public List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key) && seed.get(key).isJsonArray()) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    public JsonArray array(String key) {
        return seed.has(key) && seed.get(key).isJsonArray() ? seed.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    // ---- one-time codes ----

    /** Makes a new 6-digit code for {@code target} (a card ref, a phone ...) and returns it. */
    public String newCode(String target) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(target == null ? "" : target, code);
        lastCode = code;
        return code;
    }

    /** Whether {@code code} is the one sent for {@code target} (or the last one sent, when none was for it); a match uses it up. */
    public boolean checkCode(String target, String code) {
        String key = target == null ? "" : target;
        String expected = codes.containsKey(key) ? codes.get(key) : lastCode;
        boolean ok = expected != null && expected.equals(code);
        if (ok) {
            codes.remove(key);
            if (expected.equals(lastCode)) {
                lastCode = null;
            }
        }
        return ok;
    }

    public String lastCode() {
        return lastCode;
    }

    // ---- banks and cards ----

    /** The issuer and card type of a card number by its longest known BIN prefix; null when no prefix matches. */
    public JsonObject binOf(String cardNo) {
        String digits = cardNo == null ? "" : cardNo.replaceAll("\\D", "");
        JsonObject best = null;
        int bestLen = 0;
        for (JsonElement i : issuers) {
            JsonObject issuer = i.getAsJsonObject();
            if (!issuer.has("bins")) {
                continue;
            }
            for (JsonElement b : issuer.getAsJsonArray("bins")) {
                String prefix = str(b.getAsJsonObject(), "prefix");
                if (!prefix.isEmpty() && digits.startsWith(prefix) && prefix.length() > bestLen) {
                    bestLen = prefix.length();
                    best = new JsonObject();
                    best.add("issuer", issuer);
                    best.addProperty("cardType", str(b.getAsJsonObject(), "cardType"));
                }
            }
        }
        return best;
    }

    public JsonObject issuerByName(String bankNameOrId) {
        for (JsonElement i : issuers) {
            JsonObject issuer = i.getAsJsonObject();
            if (bankNameOrId.equals(str(issuer, "bankName")) || bankNameOrId.equals(str(issuer, "debitIssuerId"))
                    || bankNameOrId.equals(str(issuer, "creditIssuerId")) || bankNameOrId.equals(str(issuer, "bankNumber"))) {
                return issuer;
            }
        }
        return null;
    }

    /** The issuer id of the card type at the issuer ("10" credit, else debit). */
    public static String issuerId(JsonObject issuer, String cardType) {
        return str(issuer, "10".equals(cardType) ? "creditIssuerId" : "debitIssuerId");
    }

    /** A bank card record (NfcBankCardInfo fields) for a card number; status "4" (not verified yet). */
    public JsonObject newCard(String cardNo, String cardType, String phone) {
        String digits = cardNo == null ? "" : cardNo.replaceAll("\\D", "");
        JsonObject bin = binOf(digits);
        JsonObject issuer = bin == null ? new JsonObject() : bin.getAsJsonObject("issuer");
        String type = cardType == null || cardType.isEmpty() ? (bin == null ? "5" : str(bin, "cardType")) : cardType;
        long id = nextId();
        JsonObject card = new JsonObject();
        card.addProperty("pan", digits);
        card.addProperty("cardNo", mask(digits));
        card.addProperty("cardNoTail", tail(digits));
        card.addProperty("cardType", type);
        card.addProperty("cardPhoneNum", maskPhone(phone));
        card.addProperty("bankName", str(issuer, "bankName"));
        card.addProperty("bankIssuerId", issuerId(issuer, type));
        card.addProperty("bankLogoURL", str(issuer, "logoUrl"));
        card.addProperty("serviceTelephone", str(issuer, "serviceTelephone"));
        card.addProperty("cardColor", str(issuer, "cardColor"));
        // "01" a debit card, "02" a credit card (the app maps cardAttr to the card type and the issuer's web page)
        card.addProperty("cardAttr", "10".equals(type) ? "02" : "01");
        card.addProperty("cardAcctNo", "AC" + id);
        card.addProperty("payCardAcctNo", "AC" + id); // the same account pays by code
        card.addProperty("bindType", "1"); // 1 bound for NFC, 2 for the pay code only
        // the card face of the list: one of the app's four backgrounds, by the issuer's place in the list
        int place = 0;
        for (int k = 0; k < issuers.size(); k++) {
            if (issuers.get(k).equals(issuer)) {
                place = k;
            }
        }
        card.addProperty("cardListColor", String.valueOf(place % 4));
        card.addProperty("vivopayCardStatus", "4");
        card.addProperty("isChangeCard", "0"); // "1" once the card was changed for another (the app takes only "0" as usable); a seed card may say so
        card.addProperty("vivoPayIsBinded", "1");
        card.addProperty("supportBindStatus", "1");
        card.addProperty("virtualCardRefId", "VCR" + id);
        card.addProperty("qrTokenId", "QRT" + id);
        card.addProperty("spanRefId", "SPAN" + id);
        card.addProperty("fakePan", mask(digits));
        card.addProperty("aid", "A000000333010101");
        card.addProperty("appAid", "A000000333010101");
        card.addProperty("dataType", 0);
        return card;
    }

    /** The card whose virtualCardRefId, qrTokenId or spanRefId is one of the given ids. */
    public JsonObject findCard(String... ids) {
        for (String id : ids) {
            if (id == null || id.isEmpty()) {
                continue;
            }
            for (JsonObject c : cards) {
                if (id.equals(str(c, "virtualCardRefId")) || id.equals(str(c, "qrTokenId")) || id.equals(str(c, "spanRefId"))) {
                    return c;
                }
            }
        }
        return null;
    }

    public static String mask(String digits) {
        if (digits.length() <= 10) {
            return digits;
        }
        StringBuilder sb = new StringBuilder(digits.substring(0, 6));
        for (int i = 6; i < digits.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(digits.substring(digits.length() - 4)).toString();
    }

    public static String tail(String digits) {
        return digits.length() <= 4 ? digits : digits.substring(digits.length() - 4);
    }

    public static String maskPhone(String phone) {
        return phone == null || phone.length() != 11 ? (phone == null ? "" : phone) : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    // ---- bills ----

    /** "yyyyMM" of a time in ms. */
    public static String monthOf(long time) {
        return new SimpleDateFormat("yyyyMM", Locale.ROOT).format(time);
    }

    public static long parseTime(String text) {
        if (text == null || text.isEmpty()) {
            return System.currentTimeMillis();
        }
        if (text.matches("\\d+")) {
            return Long.parseLong(text);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    public static BigDecimal amount(String text) {
        try {
            return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Bills of a type (0 expense, 1 income; -1 both) whose "yyyyMM" starts with {@code period} ("" for all), newest first. */
    public List<JsonObject> bills(int type, String period, String eventName) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : bills) {
            if ((type < 0 || b.get("incomeOrExpenses").getAsInt() == type)
                    && monthOf(b.get("createTime").getAsLong()).startsWith(period)
                    && (eventName == null || eventName.isEmpty() || eventName.equals(str(b, "eventName")))) {
                out.add(b);
            }
        }
        out.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
        return out;
    }

    public BigDecimal sum(List<JsonObject> list) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject b : list) {
            total = total.add(amount(str(b, "currencyData")));
        }
        return total;
    }

    /** "yyyyMM" of the month {@code back} months before {@code month} ("" = this month). */
    public static String monthBefore(String month, int back) {
        Calendar c = Calendar.getInstance();
        if (month != null && month.matches("\\d{6}")) {
            c.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4)) - 1, 1);
        }
        c.add(Calendar.MONTH, -back);
        return String.format(Locale.ROOT, "%04d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    public JsonObject category(String name, int type) {
        for (JsonObject c : categories) {
            if (str(c, "categoryName").equals(name) && c.get("incomeOrExpenses").getAsInt() == type) {
                return c;
            }
        }
        return null;
    }

    // ---- helpers ----

    public static JsonObject copy(JsonObject o) {
        return o == null ? new JsonObject() : o.deepCopy();
    }

    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
