package com.vivo.pay.base.db;

import com.vivo.pay.base.campus.http.entities.CampusCardInfo;
import com.vivo.pay.base.campus.http.entities.CampusInfoModel;

import java.util.List;

/**
 * Campus data kept on the phone: the campus cards installed here, and the last list of supported
 * campuses (shown before the server answers).
 */
public class CampusDbManager {
    private static final CampusDbManager INSTANCE = new CampusDbManager();
    private final RecordStore cards = new RecordStore("campus_card");
    private final RecordStore campuses = new RecordStore("campus_info");

    private CampusDbManager() {
    }

    public static CampusDbManager getInstance() {
        return INSTANCE;
    }

    public List<CampusCardInfo> getCampusCards() {
        return cards.all(CampusCardInfo.class);
    }

    public List<CampusInfoModel> getCampusInfos() {
        return campuses.all(CampusInfoModel.class);
    }

    public void insertCampusInfo(CampusInfoModel campus) {
        if (campus != null) {
            campuses.put(String.valueOf(System.nanoTime()), campus);
        }
    }

    public void clearCampusInfo() {
        campuses.deleteAll();
    }
}
