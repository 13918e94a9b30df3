/*
 * Turns the certificate stream into bytes and writes them to a single fixed file under
 * java.io.tmpdir, the path TspdCertificateProvider opens. Each save overwrites that same file, so
 * only the latest certificate is kept there.
 */
package com.zalbetix.nfce.internal.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The A1 certificate (.pfx) handed over to the NFC-e service app passes through one temporary
 * file, in the app's temporary folder.
 */
public class TspdCertificateUtils {
    private static final String NOME_ARQUIVO = "certificado.pfx";

    public static File getFileCertificate() {
        // The path is recomputed on each call, but with the same name every time, so the writer
        // and the provider always meet at the same file.
        return new File(System.getProperty("java.io.tmpdir"), NOME_ARQUIVO);
    }

    public static byte[] convertInputStreamToByteArray(InputStream inputStream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read gives -1. The stream is left open for the caller to
        // close.
        try {
            int lidos;
            while ((lidos = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, lidos);
            }
        } catch (IOException e) {
            // An IOException is only printed, and the bytes read before it are still returned,
            // which may be none.
            e.printStackTrace();
        }
        return output.toByteArray();
    }

    public static void saveCertificateBytesToFile(byte[] bytes) {
        // FileOutputStream truncates an existing file. A failed write is only printed, so the
        // caller sees no error.
        try (FileOutputStream output = new FileOutputStream(getFileCertificate())) {
            output.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
