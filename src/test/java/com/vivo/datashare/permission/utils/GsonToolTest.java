/*
 * Checks GsonTool's JSON helpers on QueryDaysStepsBean. It parses into a class and writes back the
 * identical string, parses a list through a TypeToken with the extra boolean flag, and gets null
 * back for empty or null input.
 */
package com.vivo.datashare.permission.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.vivo.datashare.sport.query.QueryDaysStepsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GsonToolTest {

    @Test
    public void stepQueryBeanRoundTripsThroughJson() {
        QueryDaysStepsBean bean = GsonTool.fromJson(
                "{\"startDate\":\"2024-01-01\",\"endDate\":\"2024-01-07\",\"pkgName\":\"com.vivo.wallet\"}",
                QueryDaysStepsBean.class);
        assertEquals("2024-01-01", bean.startDate);
        assertEquals("2024-01-07", bean.endDate);
        assertEquals("com.vivo.wallet", bean.pkgName);
        // The string is compared as a whole, so the field order and the absence of extra fields
        // both matter.
        assertEquals("{\"startDate\":\"2024-01-01\",\"endDate\":\"2024-01-07\",\"pkgName\":\"com.vivo.wallet\"}",
                GsonTool.toJson(bean));

        List<QueryDaysStepsBean> list = GsonTool.fromJson("[{\"startDate\":\"2024-02-01\"}]",
                new TypeToken<List<QueryDaysStepsBean>>() { }.getType(), true);
        assertEquals("2024-02-01", list.get(0).startDate);

        // Empty text and null input both give null rather than throwing.
        assertNull(GsonTool.fromJson("", QueryDaysStepsBean.class));
        assertNull(GsonTool.fromJson(null, QueryDaysStepsBean.class, true));
    }
}
