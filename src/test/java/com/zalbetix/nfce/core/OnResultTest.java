/*
 * Hands replies built by hand straight to onResult, skipping TspdNFCeActivity, to pin down which
 * reply completes, fails or leaves pending each operation's future. Because Android.iniciar wires
 * a real launcher, every operation still records a started Intent. dadosEnviados reads the JSON
 * payloads of those Intents in launch order.
 */
package com.zalbetix.nfce.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.zalbetix.nfce.exemplo.Android;
import com.zalbetix.nfce.exemplo.ExemploActivity;
import com.zalbetix.nfce.internal.utils.TspdCertificateUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * onResult's rules, each reply handed to onResult as the NFC-e service app would send it, and the
 * payloads that the operations launch.
 */
@RunWith(RobolectricTestRunner.class)
public class OnResultTest {
    /**
     * The 44-digit key that TspdNFCeActivity computes for the inputs used in
     * TspdNFCeTest.calculaChaveNFCe.
     */
    private static final String CHAVE = "35261212345678000195650010000000421123456784";

    private ExemploActivity app;
    private TspdNFCe nfce;

    @Before
    public void iniciar() {
        app = Android.iniciar();
        nfce = app.nfce;
    }

    private static ActivityResult resposta(int codigo, String resultado) {
        // Same shape as TspdNFCeActivity's reply: a result code plus the "result" extra.
        return new ActivityResult(codigo, new Intent().putExtra("result", resultado));
    }

    private static String falha(CompletableFuture<?> operacao) {
        // get wraps the failure in ExecutionException. Its cause's message is expected to be the
        // reply text itself.
        return assertThrows(ExecutionException.class, operacao::get).getCause().getMessage();
    }

    private JSONObject dadosEnviados() throws Exception {
        // getNextStartedActivityForResult takes the oldest Intent not yet read, so successive
        // calls follow the order in which the operations were launched.
        return new JSONObject(shadowOf(app).getNextStartedActivityForResult().intent.getStringExtra("data"));
    }

    @Test
    public void respostaDiferenteDeOKFalhaAsConfiguracoes() {
        CompletableFuture<Boolean> check = nfce.checkConfig();
        // Even with RESULT_OK, a config reply other than OK fails the future with that reply as
        // its message.
        nfce.onResult(resposta(Activity.RESULT_OK, "CNPJ inválido"));
        assertEquals("CNPJ inválido", falha(check));

        CompletableFuture<Void> load = nfce.loadConfig("{}");
        // Lowercase ok still fails, so the match is case-sensitive.
        nfce.onResult(resposta(Activity.RESULT_OK, "ok"));
        assertEquals("ok", falha(load));

        CompletableFuture<Void> save = nfce.saveConfig();
        nfce.onResult(resposta(Activity.RESULT_OK, ""));
        assertEquals("", falha(save));
    }

    @Test
    public void respostaQueNaoEJsonFalhaGetConfig() {
        CompletableFuture<String> config = nfce.getConfig();
        // A reply that is not JSON fails getConfig, as when TspdNFCeActivity has no saved
        // configuration.
        nfce.onResult(resposta(Activity.RESULT_OK, "Erro: nenhuma configuração"));
        assertEquals("Erro: nenhuma configuração", falha(config));
    }

    @Test
    public void chaveComNaoDigitosOuVaziaFalha() {
        // Letters in uf make TspdNFCeActivity answer with an error text. A key containing
        // non-digits must fail rather than complete.
        CompletableFuture<String> chave = nfce.calculaChaveNFCe("20261217", "SP", "1", "65", "1", "1", "1", "1");
        nfce.onResult(resposta(Activity.RESULT_OK, "Erro: uf inválido: SP"));
        assertEquals("Erro: uf inválido: SP", falha(chave));

        chave = nfce.calculaChaveNFCe("20261217", "35", "1", "65", "1", "1", "1", "1");
        // An empty reply also fails the key.
        nfce.onResult(resposta(Activity.RESULT_OK, ""));
        assertEquals("", falha(chave));
    }

    @Test
    public void respostaVaziaDeixaAsOutrasOperacoesPendentes() {
        CompletableFuture<String> consulta = nfce.consultar(CHAVE);
        nfce.onResult(resposta(Activity.RESULT_OK, ""));
        // For consultar an empty reply neither completes nor fails, so the future stays pending.
        assertFalse(consulta.isDone());
    }

    @Test
    public void certificadoCanceladoFicaPendenteEGuardaOArquivo() {
        CompletableFuture<String> certificado = nfce.configurarCertificado(new ByteArrayInputStream(new byte[10]));
        // A cancelled reply with no Intent leaves the future pending and the temporary file in
        // place; TspdNFCeTest shows a successful reply removes the file.
        nfce.onResult(new ActivityResult(Activity.RESULT_CANCELED, null));
        assertFalse(certificado.isDone());
        assertTrue(TspdCertificateUtils.getFileCertificate().exists());
    }

    @Test
    public void imprimirEGerarPDFEnviamChaveSoComQuarentaEQuatroDigitos() throws Exception {
        nfce.imprimir(CHAVE);
        // At 44 characters the value travels as invoiceKey.
        assertEquals(CHAVE, dadosEnviados().getString("invoiceKey"));
        // CHAVE.substring(1) has 43 characters, so gerarPDF is expected to send it as offlineXml.
        nfce.gerarPDF(CHAVE.substring(1), "/sdcard/pdf");
        assertEquals(CHAVE.substring(1), dadosEnviados().getString("offlineXml"));
    }

    @Test
    public void loadConfigComTextoQueNaoEJsonNaoEnviaConfig() throws Exception {
        nfce.loadConfig("cnpj=12345678000195");
        // Text that is not JSON leads to a payload without config, which TspdNFCeActivity answers
        // with "Erro: CNPJ não informado".
        assertFalse(dadosEnviados().has("config"));
    }
}
