package com.vivo.pay.mifare.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.pay.mifare.R;

/**
 * Backup of a door card (extra "extra.uid"): shows the card number (UID) the card can be written
 * again from, and copies it for the user to keep.
 */
public class MifareBackupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String uid = getIntent() == null ? null : getIntent().getStringExtra("extra.uid");
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        new MifareSimplePage(this).set(R.string.mifare_backup_title, getString(R.string.mifare_backup_message, uid),
                R.string.mifare_backup_copy, v -> {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        cm.setPrimaryClip(ClipData.newPlainText("uid", uid));
                        Toast.makeText(this, R.string.mifare_backup_copied, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
