/*
 * Holds a fixed list of aid strings and checks whether a given aid is one of them. getAidList
 * builds the list from literals on every call. supportCurrentAid, the deprecated check, scans that
 * list for an exact string match and logs the outcome through LogUtils. No state is kept between
 * calls, so the methods need no setup and can be called in any order.
 */
package com.vivo.pay.base.secard.util;

import com.vivo.pay.base.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 用来判断当前apk是否支持感应模拟卡
 */
public class AidUtils {
    private static final String TAG = "AidUtils";

    /**
     * Instances hold no state, and every member is static, so callers use the class directly.
     */
    public AidUtils() {
    }

    /**
     * Returns a new ArrayList filled with the built-in aid strings in a fixed order. Each call
     * builds its own list, so a caller that adds or removes entries changes only its copy, and the
     * next call starts from the full list again.
     */
    public static List<String> getAidList() {
        List<String> aids = new ArrayList<>();
        // Entries are written in uppercase hex digits and lookups compare with String.equals, so
        // an aid given in lowercase or with spaces matches no entry.
        aids.add("535A542E57414C4C45542E454E56");
        aids.add("5943542E555345525800022058100000");
        aids.add("A0000006320101055800022058100000");
        aids.add("A00000063201010510009156000014A1");
        aids.add("A00000063201010557004841494E414E");
        aids.add("4351515041592E5359533331");
        aids.add("A00000015143525300");
        aids.add("A000000151000000");
        aids.add("A000000003000000");
        aids.add("A00000063201010553004755414E4758");
        aids.add("A0000000033150869807010000000000");
        aids.add("A00000063201010522604E414E544F4E");
        aids.add("A0000000031500869807010000000000");
        aids.add("A0000006320101051500484145524249");
        aids.add("A0000000032660869807010000000000");
        aids.add("A00000063201010526600051494E4744");
        aids.add("A0000053425A5A4854");
        aids.add("A0000006320101051320004A494C494E");
        aids.add("A0000053425748544B");
        aids.add("A0000000033180869807010000000000");
        aids.add("A00000063201010531805441495A484F");
        aids.add("A0000000033610869807010000000000");
        aids.add("A0000000032300869807010000000000");
        aids.add("A0000006320101053000004845424549");
        aids.add("A000000632010105215053555A484F55");
        aids.add("A0000000037100869807010000000000");
        aids.add("A000005348414E47484149544F4E4701");
        aids.add("A00000063201010511215449414E4A49");
        aids.add("A000000632010105116044414C49414E");
        aids.add("A00000063201010512105348494A4941");
        aids.add("A00000063201010511005348454E474A");
        aids.add("A0000006320101053000300100083010");
        aids.add("A000000632010105535A4B5700000931");
        aids.add("A000000632010105535A4B5700000731");
        aids.add("A0000006320101050113581058000000");
        aids.add("A000000632010105442053484959414E");
        aids.add("A0000006320101053000300101473070");
        aids.add("A0000006320101053000300101443110");
        aids.add("A0000006320101053000300101433180");
        aids.add("A0000006320101053000300101273020");
        aids.add("A0000006320101053000300101403040");
        aids.add("A000000632010105535A4B5700000472");
        aids.add("A0000006320101053000300101463030");
        aids.add("A0000006320101053000300101013120");
        aids.add("A0000006320101053000300101453080");
        aids.add("A0000006320101053000300101303160");
        aids.add("315041592E5359532E44444630310791");
        aids.add("A000000632010105850000004C415341");
        aids.add("A00000063201010531205348414F5849");
        aids.add("A0000006320101053000300101023140");
        aids.add("A00000063201010571900059554C494E");
        aids.add("A00000063201010539305849414D454E");
        aids.add("A0000006320101053610004846464549");
        aids.add("A000000632010105710000005849414E");
        aids.add("A00000063201010551905A4855484149");
        aids.add("A000000632010105535A4B5700008100");
        aids.add("A000000632010105341047414E5A484F");
        aids.add("A00000063201010545005A48454E475A");
        aids.add("A000005348414E474841494D4F430004");
        aids.add("A00000063201010502002900FFFFFFFF");
        aids.add("A0000006320101055800022058100101");
        aids.add("A0000006320101055800022158400101");
        aids.add("A0000006320101055800010560300101");
        aids.add("A0000006320101055800013558500101");
        aids.add("A0000006320101055800016160200101");
        aids.add("A0000006320101055800027758800101");
        aids.add("A0000006320101055800027859500101");
        aids.add("A0000006320101055800027958600101");
        aids.add("A0000006320101055800028058900101");
        aids.add("A0000006320101055800028159200101");
        aids.add("A0000006320101055800028259300101");
        aids.add("A0000006320101055800028359100101");
        aids.add("A0000006320101055800028459600101");
        aids.add("A0000006320101055800028559700101");
        aids.add("A0000006320101055800028659800101");
        aids.add("A0000006320101055800028760100101");
        aids.add("A0000006320101055800028858200101");
        aids.add("A0000006320101055800028960500101");
        aids.add("A0000006320101055800029059900101");
        aids.add("A0000006320101055800029160400101");
        aids.add("A0000006320101055800029260600101");
        aids.add("A000000632010105535A4B5700000531");
        aids.add("A00000063201010531200053584D4F54");
        aids.add("315041592E5359532E44444630310591");
        aids.add("A0000006320101050101100020080201");
        aids.add("A00000063201010501656900FFFFFFFF");
        aids.add("A0000006320101050101100020080401");
        return aids;
    }

    /**
     * Answers whether aid appears in getAidList, returning false for null, empty or unknown input.
     * It rebuilds the whole list and scans it linearly on each call, so every check pays for one
     * list build.
     */
    @Deprecated
    public static boolean supportCurrentAid(String aid) {
        // Null and the empty string are rejected before the list is built. A string of only spaces
        // is not empty, so it goes on to the scan, where it matches nothing.
        if (aid != null && !aid.equals("")) {
            List<String> aidlist = getAidList();

            for (int i = 0; i < aidlist.size(); ++i) {
                String temp = aidlist.get(i);
                // The comparison is exact and case-sensitive. For example, "A000000003000000"
                // returns true at its entry, while "a000000003000000" runs through every entry and
                // returns false.
                if (aid.equals(temp)) {
                    LogUtils.d("AidUtils", "current version support the card");
                    return true;
                }
            }

            // Reached only after every entry was compared without a match.
            LogUtils.d("AidUtils", "current version don't support the card");
            return false;
        } else {
            LogUtils.d("AidUtils", "aid is invalue");
            return false;
        }
    }
}
