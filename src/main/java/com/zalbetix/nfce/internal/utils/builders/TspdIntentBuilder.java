package com.zalbetix.nfce.internal.utils.builders;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds the Intents that carry each operation to the NFC-e service app.
 */
public class TspdIntentBuilder {
    public static final String PACKAGE_NAME = "com.zalbetix.tspdnfce";
    public static final String CLASS_NAME = "com.zalbetix.tspdnfce.TspdNFCeActivity";
    public static final String EXTRA_OPERATION = "operation";
    public static final String EXTRA_DATA = "data";

    private final Intent intent;

    public TspdIntentBuilder(String action) {
        this.intent = new Intent(action);
    }

    public TspdIntentBuilder setClassName() {
        intent.setClassName(PACKAGE_NAME, CLASS_NAME);
        return this;
    }

    public TspdIntentBuilder setOperation(String operation) {
        intent.putExtra(EXTRA_OPERATION, operation);
        return this;
    }

    public TspdIntentBuilder setData(String data) {
        intent.putExtra(EXTRA_DATA, data);
        return this;
    }

    public TspdIntentBuilder setType(String type) {
        intent.setType(type);
        return this;
    }

    /**
     * The certificate's content Uri, sent as the stream of ACTION_SEND and readable by the app
     * that receives it.
     */
    public TspdIntentBuilder setUri(Uri uri) {
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
