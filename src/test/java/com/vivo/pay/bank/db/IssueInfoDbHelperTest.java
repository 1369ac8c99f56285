package com.vivo.pay.bank.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.db.IssuerDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Job 11: the issuer table, through IssuerDbHelper as the issuer view models call it. */
@RunWith(RobolectricTestRunner.class)
public class IssueInfoDbHelperTest {

    @org.junit.Before
    public void freshDatabase() throws Exception {
        // the app's database lives once per process; each test is a new process
        com.vivo.wallet.Host.freshProcess();
    }

    private static IssuerInfo issuer(String name, String coupon) {
        IssuerInfo info = new IssuerInfo();
        info.bankName = name;
        info.couponLabel = coupon;
        return info;
    }

    @Test
    public void syncSkipsNamelessIssuersAndNameQueryFindsTheRest() {
        IssuerDbHelper db = IssuerDbHelper.getInstance();
        db.saveIssuers(Arrays.asList(issuer("招商银行", "05"), issuer("", null)), 1);

        List<IssuerInfo> found = db.fuzzyQueryIssuers("招商");
        assertEquals(1, found.size());
        assertEquals("招商银行", found.get(0).bankName);
        // The label is text: "05" must not come back as "5".
        assertEquals("05", found.get(0).couponLabel);
        assertTrue(db.fuzzyQueryIssuers("").isEmpty());
    }

    @Test
    public void syncReplacesOnlyRowsOfItsType() {
        IssuerDbHelper db = IssuerDbHelper.getInstance();
        db.saveIssuers(Arrays.asList(issuer("工商银行", null), issuer("建设银行", null)), 2);
        db.saveIssuers(Arrays.asList(issuer("招商银行", null)), 1);
        db.saveIssuers(null, 1);

        assertTrue(db.queryIssuers(1).isEmpty());
        assertEquals(2, db.queryIssuers(2).size());
    }
}
