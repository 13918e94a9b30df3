/*
 * Checks the operations that never go through the launcher or TspdNFCeActivity. printCielo is
 * judged by what PrinterManager and its listener write to Robolectric's log, statusServico by the
 * text it completes with, and RustGreetings by its direct replies and its record of calls.
 */
package com.zalbetix.nfce.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The operations that send no Intent: the Cielo POS printer and the native library.
 */
@RunWith(RobolectricTestRunner.class)
public class DispositivosTest {

    @Test
    public void printCieloImprimeOTextoEOListenerRegistraOSucesso() {
        TspdNFCe nfce = new TspdNFCe();
        // The Application context is enough here: printCielo launches no Intent, so no activity or
        // launcher is wired.
        nfce.initialize(RuntimeEnvironment.getApplication());
        nfce.printCielo();
        // PrinterManager under the stubs folder calls onPrintSuccess before printText returns, so
        // the listener's line is already logged when printCielo returns.
        assertTrue(ShadowLog.getLogsForTag("CIELO").stream().anyMatch(log -> log.msg.equals("print success!")));
        // The printed text is logged under the tag PrinterManager, so it is searched in all logs
        // rather than under CIELO.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Olá vim da lib .aar")));
    }

    @Test
    public void statusServicoUsaOCertificadoDaInstancia() throws Exception {
        File certificado = File.createTempFile("certificado", ".pfx");
        // 321 zero bytes: the status is expected to report the file's path and size, and its
        // content does not matter.
        Files.write(certificado.toPath(), new byte[321]);
        TspdNFCe nfce = new TspdNFCe();
        nfce.CaminhoCertificado(certificado.getPath());
        // get() is called with no onResult, since this operation completes without any reply from
        // another app.
        String status = nfce.statusServico().get();
        assertTrue(status, status.contains(certificado.getPath() + " (321 bytes)"));
    }

    @Test
    public void rustGreetingsDevolveAsRespostasNativas() throws Exception {
        File arquivo = File.createTempFile("leitura", ".txt");
        Files.write(arquivo.toPath(), "conteúdo".getBytes(StandardCharsets.UTF_8));
        assertEquals("Hello, Maria!", RustGreetings.sayHello("Maria"));
        assertEquals("Biblioteca nativa carregada", RustGreetings.sayRust());
        assertEquals("conteúdo", RustGreetings.read(arquivo.getPath()));
        String log = RustGreetings.log();
        // The three calls must appear next to each other and in the order they were made, one per
        // line. contains allows other entries around them.
        assertTrue(log, log.contains("greeting(Maria)\ncheckLibraryLoaded()\nreadFile(" + arquivo.getPath() + ")"));
    }
}
