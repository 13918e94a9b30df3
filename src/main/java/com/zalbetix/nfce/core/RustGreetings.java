/*
 * Exposes five native functions through public static wrappers, each of which passes its string
 * argument straight through and returns the native string result. The static initializer loads the
 * native library once, when the class is first initialized.
 */
package com.zalbetix.nfce.core;

import android.util.Log;

public class RustGreetings {

    private static native String greeting(final String pattern);
    private static native String checkLibraryLoaded();
    private static native String readFile(final String filePath);
    private static native String request(final String certPath);
    private static native String logger();

    static {
        try {
            // A load failure is only logged, so the class still initializes, and any later call to
            // one of the native methods then throws UnsatisfiedLinkError.
            System.loadLibrary("android");
            Log.d("RustGreetings", "Biblioteca carregada com sucesso!");
        } catch (UnsatisfiedLinkError e) {
            Log.e("RustGreetings", "Erro ao carregar a biblioteca: " + e.getMessage());
        }
    }

    public static String sayHello(final String to) {
        return greeting(to);
    }

    public static String sayRust() {
        return checkLibraryLoaded();  // Testar se a biblioteca foi carregada
    }

    public static String log() {
        return logger();
    }

    public static String read(final String filePath) {
        return readFile(filePath);
    }

    public static String status(final String certPath) {
        return request(certPath);
    }
}
