package listener;

import com.vivo.pay.base.campus.http.entities.CampusInfoModel;

/** A campus of the campus list was tapped; currentTab names the section it was in (for reports). */
public interface OnShiftCampusClickListener {
    void onItemClick(CampusInfoModel campusInfoModel, String currentTab);
}
