package com.zalbetix.nfce.exemplo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalbetix.nfce.internal.utils.TspdCertificateProvider;
import com.zalbetix.tspdnfce.TspdNFCeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.concurrent.CompletableFuture;

/**
 * The part that Android plays between the two apps and that Robolectric leaves out: it starts
 * the app, serves the library's provider as the manifest declares it, and carries each launched
 * Intent to the NFC-e service app and its result back.
 */
public class Android {

    public static ExemploActivity iniciar() {
        ExemploActivity app = Robolectric.buildActivity(ExemploActivity.class).setup().get();
        Robolectric.setupContentProvider(TspdCertificateProvider.class, app.getPackageName() + ".provider");
        return app;
    }

    /**
     * Starts the activity that the launched Intent names (the service app also takes the
     * certificate's ACTION_SEND), hands its result to the app and returns the operation's future.
     */
    public static <T> CompletableFuture<T> responder(Activity app, CompletableFuture<T> operacao) throws Exception {
        IntentForResult enviado = shadowOf(app).getNextStartedActivityForResult();
        Class<? extends Activity> servico = enviado.intent.getComponent() == null ? TspdNFCeActivity.class
                : Class.forName(enviado.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity resposta = Robolectric.buildActivity(servico, new Intent(enviado.intent)).setup().get();
        shadowOf(app).receiveResult(enviado.intent, shadowOf(resposta).getResultCode(), shadowOf(resposta).getResultIntent());
        return operacao;
    }
}
