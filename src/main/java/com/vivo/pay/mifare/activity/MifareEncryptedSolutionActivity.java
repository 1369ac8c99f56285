package com.vivo.pay.mifare.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.mifare.R;

/** Explains what to do with an encrypted door card that the phone cannot copy directly. */
public class MifareEncryptedSolutionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MifareSimplePage(this).set(R.string.mifare_encrypted_title, getString(R.string.mifare_encrypted_message),
                R.string.mifare_i_know, v -> finish());
    }
}
