package com.vivo.pay.carkey.fragment;

import androidx.fragment.app.Fragment;

/** Base of the car-key pages. */
public abstract class CarKeyBaseFragment extends Fragment {
}
