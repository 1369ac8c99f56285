package com.vivo.wallet.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.GetTSMLibDataResult;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.buscard.http.api.BusCardHttpRequest;
import com.vivo.pay.base.buscard.http.entities.BusCardTypeList;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.mifare.http.MifareHttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchApiTest {
    @Before
    public void up() throws Exception {
        WalletBackend.start(WalletBackend.SEED);
    }

    @After
    public void down() {
        WalletBackend.stop();
    }

    @Test
    public void appRequestsGetComputedAnswers() {
        ReturnMsg<List<NfcBankCardInfo>> cards = BankApi.queryCardById("1").blockingFirst();
        NfcBankCardInfo c = cards.data.get(0);
        System.out.println("CARD attr=" + c.bankCardAttr + " acct=" + c.cardAcctNo + " bind=" + c.bindType + " color=" + c.cardListColor + " web=" + c.webUrl + " no=" + c.cardNo);
        assertEquals("01", c.bankCardAttr);
        assertFalse(c.cardAcctNo.isEmpty());

        ReturnMsg<CheckBinResult> credit = BankApi.checkCardBin("6253301234567890", "").blockingFirst();
        System.out.println("BIN credit " + credit.code + " " + credit.data.bankName + " type " + credit.data.cardType + " color " + credit.data.color + " phone " + credit.data.cardPhoneNum + " attr " + credit.data.issuerInfo.creditCardAttr + " web " + credit.data.issuerInfo.creditWebUrl);
        assertEquals("10", credit.data.cardType);
        assertEquals("02", credit.data.issuerInfo.creditCardAttr);
        ReturnMsg<CheckBinResult> unknown = BankApi.checkCardBin("9999991234567890", "").blockingFirst();
        System.out.println("BIN unknown " + unknown.code + " " + unknown.msg);
        assertFalse("0".equals(unknown.code));

        List<IssuerInfo> issuers = BankApi.queryIssuerList("招商", "1").blockingFirst().data.issuerList;
        System.out.println("ISSUERS " + issuers.size() + " " + issuers.get(0).bankName + " " + issuers.get(0).debitCardAttr + "/" + issuers.get(0).creditCardAttr);
        assertEquals(1, issuers.size());

        GetTSMLibDataResult wipe = BankApi.queryCardById("3", "dev", "dev", "").blockingFirst().data;
        System.out.println("WIPE " + wipe.mNotifyData.mTsmLibData.mEvent + " " + wipe.mNotifyData.mVirtualCards.length + " " + wipe.mNotifyData.mTsmLibData.mSsid);
        assertEquals("WIPEOUT", wipe.mNotifyData.mTsmLibData.mEvent);

        List<BusCardTypeList> found = BusCardHttpRequest.searchCards("北京", 0, "city").blockingFirst().data;
        System.out.println("BUS " + found.size() + " " + found.get(0).cardName + " status " + found.get(0).cardStatus + " tag " + found.get(0).cardTag + " detail " + found.get(0).cardDetailUrl);
        assertEquals("1", found.get(0).cardStatus);
        List<BusCardTypeList> sh = BusCardHttpRequest.searchCards("上海", 0, "city").blockingFirst().data;
        System.out.println("BUS SH status " + sh.get(0).cardStatus);
        assertEquals(null, sh.get(0).cardStatus);

        System.out.println("SOURCES " + MifareHttpRequest.queryCardSources().blockingFirst().data.get(0).cardTypeImgUrl);
        java.util.Map<String, String> none = new java.util.TreeMap<>();
        System.out.println("AGREEMENTS " + new com.google.gson.Gson().toJson(BankApi.queryCardById(none).blockingFirst().data));
        assertTrue(true);
    }
}
