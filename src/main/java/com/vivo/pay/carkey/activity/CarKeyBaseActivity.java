package com.vivo.pay.carkey.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the car-key screens. */
public abstract class CarKeyBaseActivity extends AppCompatActivity {
}
