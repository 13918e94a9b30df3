/*
 * Runs the library's operations one after another the way an app would, under Robolectric, and
 * prints how each one ends. Android.iniciar supplies the activity whose launcher carries each
 * Intent. For every operation that launches an Intent, Android.responder starts TspdNFCeActivity,
 * delivers its reply to onResult and hands back the same future for mostrar to print. The order of
 * calls matters: saveConfig stores the settings before getConfig reads them back, and the key from
 * calculaChaveNFCe is reused by imprimir.
 */
package com.zalbetix.nfce.exemplo;

import com.zalbetix.nfce.core.TspdNFCe;
import com.zalbetix.nfce.internal.utils.types.TspdNFCeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

/**
 * The example: runs a few operations as an app does, under Robolectric, and prints each reply.
 * mvn -q test -Dtest=Exemplo
 */
@RunWith(RobolectricTestRunner.class)
public class Exemplo {

    @Test
    public void executar() throws Exception {
        ExemploActivity app = Android.iniciar();
        TspdNFCe nfce = app.nfce;
        // Five bytes are enough here, because TspdNFCeActivity only counts the bytes it reads
        // through the provider.
        File certificado = File.createTempFile("certificado-a1", ".pfx");
        Files.write(certificado.toPath(), new byte[] {1, 2, 3, 4, 5});

        nfce.CNPJ("12345678000195");
        nfce.UF(TspdNFCeType.UF.SP);
        nfce.Ambiente(TspdNFCeType.Ambiente.HOMOLOGACAO);
        nfce.VersaoManual(TspdNFCeType.VersaoManual.VERSAO_400);
        nfce.ModeloImpressora(TspdNFCeType.ModeloImpressora.BLUETOOTH);
        nfce.PortaComunicacao("00:11:22:33:44:55");
        nfce.CaminhoCertificado(certificado.getPath());
        // The settings set above only reach TspdNFCeActivity with this call; getConfig later
        // returns what this saved.
        mostrar("saveConfig", Android.responder(app, nfce.saveConfig()));
        mostrar("checkConfig", Android.responder(app, nfce.checkConfig()));
        mostrar("getConfig", Android.responder(app, nfce.getConfig()));
        // The Intent launched here names no component, so Android.responder falls back to
        // TspdNFCeActivity, which reads the file through TspdCertificateProvider.
        mostrar("configurarCertificado", Android.responder(app, nfce.configurarCertificado(new FileInputStream(certificado))));
        // With date 20261217, uf 35, series 1 and number 42, TspdNFCeActivity builds 35 2612
        // 12345678000195 65 001 000000042 1 12345678 and appends check digit 4.
        CompletableFuture<String> chave = Android.responder(app,
                nfce.calculaChaveNFCe("20261217", "35", "12345678000195", "65", "1", "42", "12345678", "1"));
        mostrar("calculaChaveNFCe", chave);
        mostrar("assinarNota", Android.responder(app, nfce.assinarNota("<NFe/>")));
        mostrar("enviarNota", Android.responder(app, nfce.enviarNota("1", "<NFe assinada/>")));
        // chave.get() does not wait, because Android.responder already delivered the reply before
        // mostrar printed it.
        mostrar("imprimir", Android.responder(app, nfce.imprimir(chave.get())));
        // statusServico launches no Intent, so it goes to mostrar without Android.responder.
        mostrar("statusServico", nfce.statusServico());
        // Sends Robolectric's log to the console before printCielo, so the text that
        // PrinterManager logs shows up in the run's output.
        ShadowLog.stream = System.out;
        nfce.printCielo();
    }

    private static void mostrar(String operacao, CompletableFuture<?> resposta) {
        // handle turns a failed future into a "falhou:" line instead of an exception, so one
        // failure does not stop the rest of the run; join then waits for the value.
        System.out.println(operacao + " -> " + resposta.handle((valor, erro) -> erro == null ? valor : "falhou: " + erro.getMessage()).join());
    }
}
