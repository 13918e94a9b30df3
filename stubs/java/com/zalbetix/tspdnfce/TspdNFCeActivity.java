/*
 * Stand-in for the NFC-e service app, a separate program that talks to the tax authority's
 * servers and can't be had here. One Activity, at the package and class name that
 * TspdIntentBuilder.setClassName() targets, which also takes the certificate's ACTION_SEND.
 * It answers every operation from the payload it got, with RESULT_OK and the "result" extra.
 */
package com.zalbetix.tspdnfce;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class TspdNFCeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String resultado;
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            resultado = receberCertificado(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else {
            try {
                String data = intent.getStringExtra("data");
                resultado = responder(intent.getStringExtra("operation"), new JSONObject(data == null ? "{}" : data));
            } catch (JSONException | IllegalArgumentException e) {
                resultado = "Erro: " + e.getMessage();
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("result", resultado));
        finish();
    }

    private String responder(String operacao, JSONObject dados) throws JSONException {
        SharedPreferences preferencias = getSharedPreferences("tspdnfce", MODE_PRIVATE);
        JSONObject config = dados.optJSONObject("config");
        switch (operacao) {
            case "save_config":
            case "load_config":
            case "check_config":
                if (config == null || config.isNull("cnpj") || config.getString("cnpj").isEmpty()) {
                    return "Erro: CNPJ não informado";
                }
                if (!operacao.equals("check_config")) {
                    preferencias.edit().putString("config", config.toString()).commit();
                }
                return "OK";
            case "get_config":
                return preferencias.getString("config", "Erro: nenhuma configuração salva");
            case "calcular_chave":
                return comDigitoVerificador(digitos(dados, "uf", 2)
                        + digitos(dados, "issuanceDate", 8).substring(2, 6)
                        + digitos(dados, "cnpj", 14) + digitos(dados, "model", 2)
                        + digitos(dados, "series", 3) + digitos(dados, "invoiceNumber", 9)
                        + digitos(dados, "issuanceType", 1) + digitos(dados, "systemCode", 8));
            case "calcular_chave_inutilizacao":
                return digitos(dados, "year", 4).substring(2) + digitos(dados, "cpfCnpj", 14)
                        + digitos(dados, "model", 2) + digitos(dados, "series", 3)
                        + digitos(dados, "initialNumber", 9) + digitos(dados, "finalNumber", 9);
            default:
                StringBuilder resposta = new StringBuilder(operacao + ":");
                for (Iterator<String> chaves = dados.keys(); chaves.hasNext(); ) {
                    String chave = chaves.next();
                    resposta.append(' ').append(chave).append('=').append(dados.get(chave));
                }
                return resposta.toString();
        }
    }

    /** The field's digits, zero-padded on the left to its width. */
    private static String digitos(JSONObject dados, String campo, int tamanho) {
        String valor = dados.optString(campo);
        if (!valor.matches("\\d+") || valor.length() > tamanho) {
            throw new IllegalArgumentException(campo + " inválido: " + valor);
        }
        return "0".repeat(tamanho - valor.length()) + valor;
    }

    /** Appends the modulo-11 check digit, weights 2 to 9 from the right. */
    private static String comDigitoVerificador(String chave) {
        int soma = 0;
        int peso = 2;
        for (int i = chave.length() - 1; i >= 0; i--) {
            soma += (chave.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int resto = soma % 11;
        return chave + (resto < 2 ? 0 : 11 - resto);
    }

    private String receberCertificado(Uri uri) {
        int total = 0;
        try (InputStream entrada = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[4096];
            for (int lidos; (lidos = entrada.read(buffer)) != -1; ) {
                total += lidos;
            }
        } catch (IOException e) {
            return "Erro ao ler o certificado: " + e.getMessage();
        }
        return "Certificado recebido: " + total + " bytes";
    }
}
