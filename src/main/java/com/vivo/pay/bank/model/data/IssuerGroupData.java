package com.vivo.pay.bank.model.data;

import com.vivo.pay.base.bank.http.entities.BasicAdapterData;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** The issuing banks grouped by pinyin initial, ready for the A-Z bank list. */
public class IssuerGroupData {

    /** Section keys in display order ("#" first for the hot banks). */
    public List<String> keys;
    /** Bank names per section key. */
    public Map<String, LinkedHashSet<String>> namesByKey;
    /** List rows: section titles and banks. */
    public List<BasicAdapterData> rows;
    /** Row position of each section key. */
    public Map<String, Integer> sectionPositions;
}
