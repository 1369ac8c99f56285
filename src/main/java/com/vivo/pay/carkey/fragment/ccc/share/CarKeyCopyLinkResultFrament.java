/*
 * Shows a result page whose only action opens CarKeyShareDetailsActivity for one car key and share
 * session. Car key details and the session come from the fragment arguments in onCreateView and
 * sit in fields until the button is tapped or the page resumes. A tap forwards most of those
 * fields to the details activity and then closes the host activity. Each onResume reports a page
 * exposure with the name, number and vehicle model.
 */
package com.vivo.pay.carkey.fragment.ccc.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.pay.base.carkey.http.entities.CarKeyDigitalKeyShareSessionForUi;
import com.vivo.pay.carkey.activity.CarKeyShareDetailsActivity;
import com.vivo.pay.carkey.fragment.CarKeyBaseFragment;

import tracker.CarKeyTracker;

import carkeyres.CarKeyIds;
import carkeyres.CarKeyLayouts;

public class CarKeyCopyLinkResultFrament extends CarKeyBaseFragment {

    private String carKeyName;
    private String carKeyNo;
    private String carKeyCardCode;
    private String picUrl;
    private String carKeyVehicleModel;
    private String vehicleOemName;
    private CarKeyDigitalKeyShareSessionForUi shareSession;

    /**
     * With no arguments every field stays null, and the intent extras and exposure report then
     * carry nulls; the keys read here must match the ones the caller put in.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        carKeyName = bundle.getString("carkey_name");
        carKeyNo = bundle.getString("carkey_no");
        carKeyCardCode = bundle.getString("carkey_cardcode");
        picUrl = bundle.getString("carkey_pic_url");
        carKeyVehicleModel = bundle.getString("carkey_vehicle_model");
        vehicleOemName = bundle.getString("carkey_vehicle_oem_name");
        shareSession = (CarKeyDigitalKeyShareSessionForUi) bundle.getParcelable("digitalkey_share_session");
    }

    private void openShareDetails() {
        // carKeyName is not forwarded; the details activity gets the session plus number, card
        // code, picture, maker and model under the same keys they were read with.
        Intent intent = new Intent(getActivity(), CarKeyShareDetailsActivity.class);
        intent.putExtra("digitalkey_share_session", shareSession);
        intent.putExtra("carkey_no", carKeyNo);
        intent.putExtra("carkey_cardcode", carKeyCardCode);
        intent.putExtra("carkey_pic_url", picUrl);
        intent.putExtra("carkey_vehicle_oem_name", vehicleOemName);
        intent.putExtra("carkey_vehicle_model", carKeyVehicleModel);
        startActivity(intent);
    }

    private void bindShareDetailsClick(View view) {
        view.findViewById(CarKeyIds.viewShareDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details page is started before the host activity finishes, so back from
                // details does not return here; getActivity() is null once the fragment is
                // detached, hence the check.
                openShareDetails();
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CarKeyLayouts.fragmentCopyLinkResult, container, false);
        // Runs before any onResume, so the exposure report always sees the argument values.
        readArguments();
        bindShareDetailsClick(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this page reports again; the last two fields are
        // always empty here.
        CarKeyTracker.reportPageExposure(carKeyName, carKeyNo, carKeyVehicleModel, "", "");
    }
}
