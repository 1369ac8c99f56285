package com.vivo.pay.cardbag.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the card-bag screens. */
public abstract class CardBagBaseActivity extends AppCompatActivity {
}
