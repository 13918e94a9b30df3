/*
 * Runs each operation the full way round: the launcher, Android.responder, TspdNFCeActivity and
 * back through onResult. Each test then checks the future's value and, for the config operations,
 * the getters of TspdNFCe. TspdNFCeActivity echoes the operation name and the payload's fields, so
 * the expected strings show which fields each operation sends. Each test starts from a fresh
 * activity built in iniciar.
 */
package com.zalbetix.nfce.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbetix.nfce.exemplo.Android;
import com.zalbetix.nfce.exemplo.ExemploActivity;
import com.zalbetix.nfce.internal.utils.TspdCertificateUtils;
import com.zalbetix.nfce.internal.utils.types.TspdNFCeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CompletableFuture;

/**
 * Each operation as an app runs it: through the example's wiring to the NFC-e service app's
 * stand-in and back through onResult.
 */
@RunWith(RobolectricTestRunner.class)
public class TspdNFCeTest {
    private static final String CHAVE = "35261212345678000195650010000000421123456784";

    private ExemploActivity app;
    private TspdNFCe nfce;

    @Before
    public void iniciar() {
        app = Android.iniciar();
        nfce = app.nfce;
    }

    private <T> T responder(CompletableFuture<T> operacao) throws Exception {
        // Launches, answers and waits in one step; the value comes from the reply that
        // Android.responder has just delivered.
        return Android.responder(app, operacao).get();
    }

    @Test
    public void saveConfigEnviaAsConfiguracoesDosSetters() throws Exception {
        nfce.CNPJ("12345678000195");
        nfce.UF(TspdNFCeType.UF.SP);
        nfce.configurarSoftwareHouse("98765432000198", "token");
        // TspdNFCeActivity saves only when config carries a non-empty cnpj, so the CNPJ set here
        // is what lets the future complete with null instead of failing.
        assertNull(responder(nfce.saveConfig()));
    }

    @Test
    public void loadConfigAtualizaAsConfiguracoesLocaisEEnvia() throws Exception {
        // The JSON string "RS" is expected to come back through the getter as UF.RS, and
        // "PRODUCAO" as Ambiente.PRODUCAO.
        assertNull(responder(nfce.loadConfig("{\"cnpj\":\"12345678000195\",\"uf\":\"RS\",\"ambiente\":\"PRODUCAO\"}")));
        assertEquals("12345678000195", nfce.CNPJ());
        assertEquals(TspdNFCeType.UF.RS, nfce.UF());
        assertEquals(TspdNFCeType.Ambiente.PRODUCAO, nfce.Ambiente());
    }

    @Test
    public void checkConfigValidaAsConfiguracoesLocaisEAsDoJson() throws Exception {
        nfce.CNPJ("12345678000195");
        assertTrue(responder(nfce.checkConfig()));
        // Validating a JSON given as the argument leaves the local CNPJ untouched, unlike
        // loadConfig.
        assertTrue(responder(nfce.checkConfig("{\"cnpj\":\"98765432000198\"}")));
        assertEquals("12345678000195", nfce.CNPJ());
    }

    @Test
    public void getConfigLevaAsConfiguracoesGuardadasAUmNovoTspdNFCe() throws Exception {
        nfce.CNPJ("12345678000195");
        nfce.ModeloImpressora(TspdNFCeType.ModeloImpressora.CIELO);
        responder(nfce.saveConfig());

        // A second activity in the same test reads the same SharedPreferences, so getConfig
        // returns what the first activity saved and fills the new instance's getters.
        ExemploActivity outro = Android.iniciar();
        Android.responder(outro, outro.nfce.getConfig()).get();
        assertEquals("12345678000195", outro.nfce.CNPJ());
        assertEquals(TspdNFCeType.ModeloImpressora.CIELO, outro.nfce.ModeloImpressora());
    }

    @Test
    public void configurarCertificadoEntregaOsBytesEApagaOArquivoTemporario() throws Exception {
        String resposta = responder(nfce.configurarCertificado(new ByteArrayInputStream(new byte[1234])));
        // TspdNFCeActivity counts the 1234 bytes read through the provider. After that reply the
        // temporary file is expected to be gone.
        assertEquals("Certificado recebido: 1234 bytes", resposta);
        assertFalse(TspdCertificateUtils.getFileCertificate().exists());
    }

    @Test
    public void assinarNota() throws Exception {
        assertEquals("assinar: xml=<NFe/>", responder(nfce.assinarNota("<NFe/>")));
    }

    @Test
    public void converterLoteParaXml() throws Exception {
        // TspdNFCeActivity's default branch writes the operation name followed by key=value pairs,
        // here gerar with tx2 and schemaVersion.
        assertEquals("gerar: tx2=INCLUIR schemaVersion=4.00", responder(nfce.converterLoteParaXml("INCLUIR", "4.00")));
    }

    @Test
    public void converterJsonParaXml() throws Exception {
        assertEquals("gerar_xml_json: json={} schemaVersion=4.00", responder(nfce.converterJsonParaXml("{}", "4.00")));
    }

    @Test
    public void calculaChaveNFCe() throws Exception {
        // Check digit of the 43 digits 3526121234567800019565001000000042112345678: weights 2 to 9
        // from the right give 656, 656 mod 11 = 7, and 11 - 7 = 4.
        assertEquals(CHAVE, responder(nfce.calculaChaveNFCe("20261217", "35", "12345678000195", "65", "1", "42", "12345678", "1")));
    }

    @Test
    public void calculaChaveInutilizacao() throws Exception {
        // 26 + 12345678000195 + 65 + 001 + 000000010 + 000000020: year cut to two digits, each
        // field zero-padded, and no check digit at the end.
        assertEquals("261234567800019565001000000010000000020",
                responder(nfce.calculaChaveInutilizacao("2026", "12345678000195", "65", "1", "10", "20")));
    }

    @Test
    public void enviarNota() throws Exception {
        assertEquals("enviar_nota: batchNumber=7 signedXml=<NFe/>", responder(nfce.enviarNota("7", "<NFe/>")));
    }

    @Test
    public void consultar() throws Exception {
        assertEquals("consultar_protocolo: invoiceKey=" + CHAVE, responder(nfce.consultar(CHAVE)));
    }

    @Test
    public void cancelar() throws Exception {
        String resposta = responder(nfce.cancelar(CHAVE, "135260000000001", "Erro de digitação", "2026-12-17T10:00:00", "1", "-03:00", "3"));
        // Only the first three fields are checked; the date and the remaining fields come after
        // them.
        assertTrue(resposta, resposta.startsWith("cancelar_nota: invoiceKey=" + CHAVE + " protocol=135260000000001 reason=Erro de digitação"));
    }

    @Test
    public void inutilizar() throws Exception {
        String resposta = responder(nfce.inutilizar("2026", "12345678000195", "65", "1", "10", "20", "Numeração pulada"));
        // Only the last fields are checked, so the ones before them may come in any form.
        assertTrue(resposta, resposta.endsWith("initialNumber=10 finalNumber=20 reason=Numeração pulada"));
    }

    @Test
    public void imprimir() throws Exception {
        nfce.ModeloImpressora(TspdNFCeType.ModeloImpressora.BLUETOOTH);
        nfce.PortaComunicacao("00:11:22:33:44:55");
        // The printer model goes as its enum constant name, and the port goes as set.
        assertEquals("imprimir_nota: invoiceKey=" + CHAVE + " modelPrinter=BLUETOOTH bluetoothPort=00:11:22:33:44:55",
                responder(nfce.imprimir(CHAVE)));
    }

    @Test
    public void gerarPDF() throws Exception {
        assertEquals("pdf_nota: pathPdf=/sdcard/pdf offlineXml=<NFe/>", responder(nfce.gerarPDF("<NFe/>", "/sdcard/pdf")));
    }
}
