package com.vivo.wallet.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class ScratchProbeTest {
    static Map<String, String> params() {
        Map<String, String> p = new LinkedHashMap<>();
        String[] kv = {"virtualCardRefId", "VCR000001", "qrTokenId", "QRT000001", "refId", "VCR000001", "cardNo", "6222020200112233445",
                "pan", "6222020200112233445", "issuerId", "ICBC01", "cardType", "5", "aid", "A00000063201010510009156000014A1",
                "cardCode", "BJ01", "type", "1", "cardIndex", "0", "keyword", "", "priority", "1", "pageId", "bank_home", "count", "5",
                "openId", "u10001", "schoolName", "示例", "region", "北京", "spanList", "", "otp", "", "key", "", "incomeOrExpenses", "0",
                "eventName", "餐饮", "currencyData", "12.00", "year", "2026", "month", "12", "endMonth", "202612", "categoryName", "宠物",
                "newName", "零食", "typeCode", "1", "switchValue", "1", "switchType", "bill_function", "informFlag", "1", "amount", "1.00",
                "ids", "10323", "taskType", "10", "smsCode", "", "recordId", "x", "orderId", "x", "image", "x", "token", "QRT000001",
                "moduleType", "102", "cityCode", "110100", "globalIds", "", "scene", "bind"};
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return p;
    }

    final OkHttpClient client = new OkHttpClient();

    JsonObject post(String base, String path, boolean json) throws Exception {
        RequestBody body;
        if (json) {
            body = RequestBody.create(MediaType.parse("application/json"), new com.google.gson.Gson().toJson(params()));
        } else {
            FormBody.Builder f = new FormBody.Builder();
            params().forEach(f::add);
            body = f.build();
        }
        try (Response r = client.newCall(new Request.Builder().url(base + path).post(body).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    static void compare(String where, Type type, JsonElement e, List<String> out, int depth) {
        if (e == null || e.isJsonNull() || depth > 3) return;
        Class<?> raw = type instanceof Class ? (Class<?>) type : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (List.class.isAssignableFrom(raw)) {
            if (!e.isJsonArray()) { out.add(where + " expected array got " + e); return; }
            JsonArray a = e.getAsJsonArray();
            if (a.size() == 0) { out.add(where + " EMPTY LIST"); return; }
            Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            compare(where + "[0]", item, a.get(0), out, depth + 1);
            return;
        }
        if (raw.getName().startsWith("java.") || raw.isPrimitive() || raw == Object.class || Map.class.isAssignableFrom(raw)) return;
        if (!e.isJsonObject()) { out.add(where + " expected object " + raw.getSimpleName() + " got " + e); return; }
        JsonObject o = e.getAsJsonObject();
        List<String> missing = new ArrayList<>();
        for (Class<?> c = raw; c != null && c != Object.class && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                SerializedName sn = f.getAnnotation(SerializedName.class);
                List<String> names = new ArrayList<>();
                names.add(sn != null ? sn.value() : f.getName());
                if (sn != null) for (String a : sn.alternate()) names.add(a);
                JsonElement v = null;
                for (String n : names) if (o.has(n)) v = o.get(n);
                if (v == null) missing.add(names.get(0));
                else compare(where + "." + names.get(0), f.getGenericType(), v, out, depth + 1);
            }
        }
        if (!missing.isEmpty()) out.add(where + " (" + raw.getSimpleName() + ") missing " + missing + " has " + o.keySet());
    }

    @Test
    public void probe() throws Exception {
        String[] services = {"com.vivo.pay.base.bank.http.BankApi$Service", "com.vivo.pay.base.buscard.http.api.BusCardHttpRequest$Service",
                "com.vivo.pay.base.mifare.http.MifareHttpRequest$Service", "com.vivo.pay.base.buscard.http.api.SceneReportApi$Service",
                "com.vivo.pay.base.business.task.PayTaskReporter$Service", "com.vivo.pay.base.campus.viewmodel.SupportCampusViewModel$Service"};
        StringBuilder rep = new StringBuilder();
        for (String s : services) {
            for (Method m : Class.forName(s).getDeclaredMethods()) {
                String path = m.getAnnotation(POST.class).value();
                Type ret = ((ParameterizedType) m.getGenericReturnType()).getActualTypeArguments()[0];
                Type data = ((ParameterizedType) ret).getActualTypeArguments()[0];
                rep.append(check(path, data, true));
            }
        }
        String[][] forms = {
                {"bookkeep/bill/summary", "com.vivo.wallet.bookkeep.presenter.BillDetailsPresenter$SummaryResult"},
                {"bookkeep/bill/list", "com.vivo.wallet.bookkeep.bean.BillClassDetailResult"},
                {"bookkeep/bill/class/detail", "com.vivo.wallet.bookkeep.bean.BillClassDetailResult"},
                {"bookkeep/notice/query", "com.vivo.wallet.bookkeep.bean.BillSmartAccountNoticeResult"},
                {"bookkeep/category/list", "com.vivo.wallet.bookkeep.bean.BillCategoryTypeBean"},
                {"bookkeep/bill/save", "com.vivo.wallet.bookkeep.bean.BillInfoResponse"},
                {"bookkeep/report/month/bar", "com.vivo.wallet.bookkeep.bean.report.MonthlyBarChartResult"},
                {"bookkeep/report/month/statistics", "com.vivo.wallet.bookkeep.bean.BillMonthlyStatisticsResult"},
                {"wallet/bookkeep/widget/data", "com.vivo.wallet.appwidget.bean.WidgetDataResult"},
                {"face/status/query", "com.vivo.wallet.face.manager.FaceVerifyManager$StatusResult"},
                {"face/verify/init", "com.vivo.wallet.service.h5.utils.FaceVerifyManager$InitResult"},
                {"message/type/list", "com.vivo.wallet.message.model.MessageCenterViewModel$TypesResult"},
                {"user/info", "com.vivo.wallet.resources.route.UserInfoServiceImpl$UserInfoResult"},
                {"account/login", "com.vivo.wallet.base.account.bean.AppLoginResult"},
                {"account/sms/send", "com.vivo.wallet.base.account.bean.VerifyUserSmsCodeResult"},
                {"config/query", "com.vivo.pay.bank.model.data.MceNoticeResult"},
                {"point/task/reward", "com.vivo.wallet.bean.PointTaskResponse"},
                {"redpacket/withdraw", "com.vivo.wallet.base.network.model.NetworkResult"},
        };
        for (String[] f : forms) {
            Class<?> c;
            try { c = Class.forName(f[1]); } catch (Throwable t) { rep.append("NOCLASS ").append(f[1]).append('\n'); continue; }
            rep.append(checkWhole(f[0], c));
        }
        System.out.println("PROBE-REPORT\n" + rep);
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/probe-report.txt"), rep.toString().getBytes("UTF-8"));
    }

    String check(String path, Type data, boolean json) throws Exception {
        WalletBackend.start(WalletBackend.SEED);
        WalletBackend.state().account.addProperty("authorizationStatus", "1");
        JsonObject r = post(System.getProperty(WalletBackend.SETTING), path, json);
        List<String> out = new ArrayList<>();
        if (!"0".equals(r.get("code").getAsString())) out.add("ERR " + r);
        else compare("data", data, r.get("data"), out, 0);
        WalletBackend.stop();
        return path + " -> " + data.getTypeName().replaceAll("[a-z.]+\\.", "") + (out.isEmpty() ? " OK" : "\n   " + String.join("\n   ", out)) + "\n";
    }

    String checkWhole(String path, Class<?> c) throws Exception {
        WalletBackend.start(WalletBackend.SEED);
        JsonObject r = post(System.getProperty(WalletBackend.SETTING), path, false);
        List<String> out = new ArrayList<>();
        if (!"0".equals(r.get("code").getAsString())) out.add("ERR " + r);
        compare("", c, r, out, 0);
        WalletBackend.stop();
        return path + " -> " + c.getSimpleName() + (out.isEmpty() ? " OK" : "\n   " + String.join("\n   ", out)) + "\n";
    }
}
