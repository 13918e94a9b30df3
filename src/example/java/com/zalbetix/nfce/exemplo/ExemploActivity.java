package com.zalbetix.nfce.exemplo;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zalbetix.nfce.core.TspdNFCe;

/**
 * How an app wires the library: every reply of the NFC-e service app goes to onResult.
 */
public class ExemploActivity extends ComponentActivity {
    public final TspdNFCe nfce = new TspdNFCe();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nfce.setAppPackageName(getPackageName());
        nfce.initialize(this);
        nfce.setLauncher(registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), nfce::onResult));
    }
}
