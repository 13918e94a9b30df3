/*
 * Holds NFC-e configuration and turns each fiscal operation into an intent launched through an
 * ActivityResultLauncher. Each operation returns a CompletableFuture that onResult completes when
 * the launched activity answers. An operation records its name in method, replaces the matching
 * future, serializes its arguments to a JSON string and launches the intent built by
 * TspdIntentBuilder. onResult then picks the completion rule by that name. Because method and the
 * three futures are single shared fields, only one operation can be awaited at a time.
 * statusServico alone answers synchronously through RustGreetings.
 */
package com.zalbetix.nfce.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import cielo.sdk.order.PrinterListener;
import cielo.sdk.printer.PrinterManager;

import com.zalbetix.nfce.internal.utils.TspdCertificateUtils;
import com.zalbetix.nfce.internal.utils.builders.TspdIntentBuilder;
import com.zalbetix.nfce.internal.utils.dtos.TspdNFCeDTO;
import com.zalbetix.nfce.internal.utils.types.TspdNFCeType;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

public class TspdNFCe {
    /**
     * Operation name of the most recently started call. onResult compares it against fixed
     * strings, so it is null until an operation starts, and onResult must not run before then.
     */
    private String method;
    private String appPackageName;
    private Context context;
    private TspdNFCeType.VersaoManual versaoManual;
    private TspdNFCeType.UF uf;
    private TspdNFCeType.Ambiente ambiente;
    private String cnpj;
    private String idTokenCSC;
    private String tokenCSC;
    private String caminhoCertificado;
    private String senhaCertificado;
    private TspdNFCeType.ModeloImpressora modeloImpressora;
    private String portaComunicacao;
    private String cnpjSoftwareHouse;
    private String tokenSoftwareHouse;
    private String diretorioLog;
    private String diretorioXmlDestinatario;

    /**
     * There is one pending future per result type, and each operation of that type replaces the
     * field. A reply arriving after a newer call therefore completes the newer future, and the
     * older one stays pending.
     */
    private CompletableFuture<String> futureString;
    private CompletableFuture<Void> futureVoid;
    private CompletableFuture<Boolean> futureBoolean;
    /**
     * Used by every operation except statusServico and printCielo. The futures are completed only
     * in onResult, so this launcher's results must be handed to onResult.
     */
    private ActivityResultLauncher<Intent> launcher;

    /**
     * Created anew on each printCielo call from the context given to initialize.
     */
    private PrinterManager printerManager;
    private PrinterListener printerListener;

    public TspdNFCe()
    {
        super();
    }

    /**
     * Inicializa o contexto para utilizar a implementação do pacote com.cielo.sdk.*
     */
    public void initialize(Context context) {
        this.context = context;
    }

    /**
     * Each configuration property is a same-named overload pair: the no-argument form reads the
     * field, and the one-argument form sets it.
     */
    public void VersaoManual(TspdNFCeType.VersaoManual versao) {
        this.versaoManual = versao;
    }

    public TspdNFCeType.VersaoManual VersaoManual() {
        return this.versaoManual;
    }

    public TspdNFCeType.UF UF() {
        return uf;
    }

    public void UF(TspdNFCeType.UF uf) {
        this.uf = uf;
    }

    public TspdNFCeType.Ambiente Ambiente() {
        return ambiente;
    }

    public void Ambiente(TspdNFCeType.Ambiente ambiente) {
        this.ambiente = ambiente;
    }

    public String CNPJ() {
        return this.cnpj;
    }

    public void CNPJ(String cnpj) {
        this.cnpj = cnpj;
    }

    public String IdTokenCSC() {
        return idTokenCSC;
    }

    public void IdTokenCSC(String idTokenCSC) {
        this.idTokenCSC = idTokenCSC;
    }

    public String TokenCSC() {
        return tokenCSC;
    }

    public void TokenCSC(String tokenCSC) {
        this.tokenCSC = tokenCSC;
    }

    public String CaminhoCertificado() {
        return caminhoCertificado;
    }

    public void CaminhoCertificado(String caminhoCertificado) {
        this.caminhoCertificado = caminhoCertificado;
    }

    public String DiretorioLog() {
        return diretorioLog;
    }

    public void DiretorioLog(String diretorioLog) {
        this.diretorioLog = diretorioLog;
    }

    public String DiretorioXmlDestinatario() {
        return diretorioXmlDestinatario;
    }

    public void DiretorioXmlDestinatario(String diretorioXmlDestinatario) {
        this.diretorioXmlDestinatario = diretorioXmlDestinatario;
    }

    public String SenhaCertificado() {
        return senhaCertificado;
    }

    public void SenhaCertificado(String senhaCertificado) {
        this.senhaCertificado = senhaCertificado;
    }

    public TspdNFCeType.ModeloImpressora ModeloImpressora() {
        return modeloImpressora;
    }

    public void ModeloImpressora(TspdNFCeType.ModeloImpressora modeloImpressora) {
        this.modeloImpressora = modeloImpressora;
    }

    public String PortaComunicacao() {
        return portaComunicacao;
    }

    public void PortaComunicacao(String portaComunicacao) {
        this.portaComunicacao = portaComunicacao;
    }

    public String CnpjSoftwareHouse() {
        return cnpjSoftwareHouse;
    }

    public void CnpjSoftwareHouse(String cnpjSoftwareHouse) {
        this.cnpjSoftwareHouse = cnpjSoftwareHouse;
    }

    public String TokenSoftwareHouse() {
        return tokenSoftwareHouse;
    }

    public void TokenSoftwareHouse(String tokenSoftwareHouse) {
        this.tokenSoftwareHouse = tokenSoftwareHouse;
    }
    /**
     * Sets both software-house fields in one call, the same as calling CnpjSoftwareHouse and
     * TokenSoftwareHouse separately.
     */
    public void configurarSoftwareHouse(String cnpjSoftwareHouse, String tokenSoftwareHouse) {
        this.cnpjSoftwareHouse = cnpjSoftwareHouse;
        this.tokenSoftwareHouse = tokenSoftwareHouse;
    }

    /**
     * Private, because only the operation methods set method, each just before replacing its
     * future.
     */
    private void setMethod(String method) {
        this.method = method;
    }

    private String getMethod() {
        return this.method;
    }

    public void setLauncher(ActivityResultLauncher<Intent> launcher){
        this.launcher = launcher;
    }

    /**
     * Used only to build the certificate content URI in configurarCertificado.
     */
    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    /**
     * Copies the fourteen configuration fields into a new DTO for checkConfig and saveConfig. The
     * method name, package name, context and launcher are not copied. Any exception is printed and
     * null is returned.
     */
    private TspdNFCeDTO toDTO() {
        try {
            TspdNFCeDTO nfceDTO = new TspdNFCeDTO();
            nfceDTO.setCnpj(this.cnpj);
            nfceDTO.setAmbiente(this.ambiente);
            nfceDTO.setUf(this.uf);
            nfceDTO.setVersaoManual(this.versaoManual);
            nfceDTO.setIdTokenCSC(this.idTokenCSC);
            nfceDTO.setTokenCSC(this.tokenCSC);
            nfceDTO.setCaminhoCertificado(this.caminhoCertificado);
            nfceDTO.setSenhaCertificado(this.senhaCertificado);
            nfceDTO.setModeloImpressora(this.modeloImpressora);
            nfceDTO.setPortaComunicacao(this.portaComunicacao);
            nfceDTO.setCnpjSoftwareHouse(this.cnpjSoftwareHouse);
            nfceDTO.setTokenSoftwareHouse(this.tokenSoftwareHouse);
            nfceDTO.setDiretorioLog(this.diretorioLog);
            nfceDTO.setDiretorioXmlDestinatario(this.diretorioXmlDestinatario);
            return nfceDTO;
        } catch (Exception exception) {
            System.out.println(exception);
            return null;
        }
    }

    /**
     * Completes the future of the pending operation named by method. The activity's reply is read
     * from the string extra "result" of the returned intent.
     */
    public void onResult(ActivityResult result) {
        if (method.equals("certificado")) {
            // Only a successful result completes the future; any other result code leaves it
            // pending. The certificate file written by configurarCertificado is deleted before the
            // reply is read.
            if (result.getResultCode() == Activity.RESULT_OK) {
                File file = TspdCertificateUtils.getFileCertificate();
                if (file.exists()) {
                    file.delete();
                }
                Intent data = result.getData();
                String resultado = data.getStringExtra("result");
                futureString.complete(resultado);
            }
        } else if (method.equals("check_config")) {
            Intent data = result.getData();
            String resultado = data.getStringExtra("result");
            // Exactly "OK" yields true. Any other text becomes the message of the exception the
            // future completes with.
            if (!resultado.equals("OK")) {
                futureBoolean.completeExceptionally(new Exception(resultado));
            } else {
                futureBoolean.complete(true);
            }
        } else if (method.equals("load_config") || method.equals("save_config")) {
            Intent data = result.getData();
            String resultado = data.getStringExtra("result");
            // Same rule as check_config, but success completes with null because these futures
            // carry no value.
            if (!resultado.equals("OK")) {
                futureVoid.completeExceptionally(new Exception(resultado));
            } else {
                futureVoid.complete(null);
            }
        } else if (method.equals("get_config")) {
            Intent data = result.getData();
            String resultado = data.getStringExtra("result");
            try {
                // Parsing into a throwaway JSONObject only validates the reply. Invalid JSON jumps
                // to the catch, and the raw text becomes the exception message. Valid JSON is
                // parsed into a DTO and handed this instance through updateDomain before the
                // future completes with the original string.
                new JSONObject(resultado);
                TspdNFCeDTO nfceDTO = TspdNFCeDTO.fromJSON(resultado);
                nfceDTO.updateDomain(TspdNFCe.this);
                futureString.complete(resultado);
            } catch (JSONException e) {
                futureString.completeExceptionally(new Exception(resultado));
            }
        } else if (method.equals("calcular_chave") || method.equals("calcular_chave_inutilizacao")) {
            Intent data = result.getData();
            String resultado = data.getStringExtra("result");
            // Accepts replies made only of digits, with at least one. For example, "0123"
            // completes the future, while "" or "12a" completes it exceptionally.
            if (resultado.matches("^\\d+$")) {
                futureString.complete(resultado);
            } else {
                futureString.completeExceptionally(new Exception(resultado));
            }
        } else {
            Intent data = result.getData();
            String resultado = data.getStringExtra("result");
            // Every other operation succeeds on any non-empty reply. An empty reply leaves the
            // future pending rather than failing it.
            if (!resultado.equals("")) {
                futureString.complete(resultado);
            }
        }
    }

    /**
     * Sends the XML under the key xml with operation assinar. The reply is handled by onResult's
     * last branch.
     */
    public CompletableFuture<String> assinarNota(String xml) {
        setMethod("assinar");
        // The future is created before the launch so that the reply to this launch finds this
        // call's future in the field.
        futureString = new CompletableFuture<>();
        JSONObject json = new JSONObject();
        try {
            json.put("xml", xml);
        } catch (JSONException e) {
            // A JSON failure is only printed, so the intent is still launched with whatever keys
            // were already put.
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();

        launcher.launch(intent);
        return futureString;
    }

    /**
     * Sends the tx2 text and the schema version under tx2 and schemaVersion, with operation gerar.
     */
    public CompletableFuture<String> converterLoteParaXml(String tx2, String versaoEsquema) {
        setMethod("gerar");
        futureString = new CompletableFuture<>();
        JSONObject json = new JSONObject();
        try {
            json.put("tx2", tx2);
            json.put("schemaVersion", versaoEsquema);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                    .setClassName()
                    .setOperation(getMethod())
                    .setData(data)
                    .build();
        launcher.launch(intent);

        return futureString;
    }

    /**
     * Same as converterLoteParaXml, except the input goes under the key json and the operation is
     * gerar_xml_json. The json argument is stored as a string, not as a nested object.
     */
    public CompletableFuture<String> converterJsonParaXml(String json, String versaoEsquema) {
        setMethod("gerar_xml_json");
        futureString = new CompletableFuture<>();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("json", json);
            jsonObj.put("schemaVersion", versaoEsquema);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonObj.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureString;
    }

    /**
     * Writes the certificate stream to a file through TspdCertificateUtils, then shares it with an
     * ACTION_SEND intent pointing at a content URI. onResult deletes that file on success.
     */
    public CompletableFuture<String> configurarCertificado(InputStream certificado) {
        setMethod("certificado");
        futureString = new CompletableFuture<>();

        TspdCertificateUtils.getFileCertificate();
        byte[] pfxBytes = TspdCertificateUtils.convertInputStreamToByteArray(certificado);
        TspdCertificateUtils.saveCertificateBytesToFile(pfxBytes);

        Uri uri = Uri.parse("content://" + appPackageName  + ".provider/certificado");

        Intent certificateIntent = new TspdIntentBuilder(Intent.ACTION_SEND)
                .setType("*/*")
                .setUri(uri)
                .build();
        launcher.launch(certificateIntent);

        return futureString;
    }

    /**
     * First parses the configuration into a DTO and hands it this instance through updateDomain,
     * then sends the text as a nested object under config. The future completes with null on an
     * "OK" reply.
     */
    public CompletableFuture<Void> loadConfig(String configJson) {
        setMethod("load_config");
        futureVoid = new CompletableFuture<>();

        TspdNFCeDTO nfceDTO = TspdNFCeDTO.fromJSON(configJson);
        nfceDTO.updateDomain(TspdNFCe.this);

        JSONObject jsonConfig = null;
        try {
            // If configJson is not valid JSON, jsonConfig stays null, and org.json's put with a
            // null value leaves the config key out of the payload.
            jsonConfig = new JSONObject(configJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("config", jsonConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureVoid;
    }

    /**
     * Checks the configuration currently held in this instance's fields, nested under config.
     */
    public CompletableFuture<Boolean> checkConfig() {
        setMethod("check_config");
        futureBoolean = new CompletableFuture<>();

        TspdNFCeDTO nfceDTO = toDTO();
        JSONObject jsonNFCe = nfceDTO.toJSON();

        JSONObject json = new JSONObject();
        try {
            json.put("config", jsonNFCe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureBoolean;
    }

    /**
     * Checks the given configuration without passing it through the DTO or this instance. Invalid
     * JSON leaves config absent, as in loadConfig.
     */
    public CompletableFuture<Boolean> checkConfig(String jsonConfig) {
        setMethod("check_config");
        futureBoolean = new CompletableFuture<>();
        JSONObject configJson = null;
        try {
            configJson = new JSONObject(jsonConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("config", configJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureBoolean;
    }

    /**
     * Sends no payload. On a valid JSON reply, onResult also hands the parsed DTO this instance
     * through updateDomain.
     */
    public CompletableFuture<String> getConfig() {
        setMethod("get_config");
        futureString = new CompletableFuture<>();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .build();
        launcher.launch(intent);

        return futureString;
    }

    /**
     * Sends this instance's current fields, as checkConfig does, under operation save_config.
     */
    public CompletableFuture<Void> saveConfig() {
        setMethod("save_config");
        futureVoid = new CompletableFuture<>();

        TspdNFCeDTO nfceDTO = toDTO();
        JSONObject jsonNFCe = nfceDTO.toJSON();

        JSONObject json = new JSONObject();
        try {
            json.put("config", jsonNFCe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureVoid;
    }

    /**
     * Maps the Portuguese parameters onto the English keys of the payload. onResult then accepts
     * only an all-digit reply as the key.
     */
    public CompletableFuture<String> calculaChaveNFCe(String dataEmissao, String uf, String cnpj, String modelo, String serie, String numeroNota, String codigoSistema, String tipoEmissao) {
        setMethod("calcular_chave");
        futureString = new CompletableFuture<>();
        JSONObject json = new JSONObject();
        try {
            json.put("cnpj", cnpj);
            json.put("invoiceNumber", numeroNota);
            json.put("issuanceDate", dataEmissao);
            json.put("issuanceType", tipoEmissao);
            json.put("model", modelo);
            json.put("series", serie);
            json.put("systemCode", codigoSistema);
            json.put("uf",uf);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureString;
    }

    /**
     * Same digit-only reply rule as calculaChaveNFCe. The payload carries cpfCnpj, year, model,
     * series and the initial and final numbers of the range.
     */
    public CompletableFuture<String> calculaChaveInutilizacao(String ano, String cpfCnpj, String modelo, String serie, String numeroInicial, String numeroFinal) {
        setMethod("calcular_chave_inutilizacao");
        futureString = new CompletableFuture<>();
        JSONObject json = new JSONObject();
        try {
            json.put("cpfCnpj", cpfCnpj);
            json.put("finalNumber", numeroFinal);
            json.put("initialNumber", numeroInicial);
            json.put("model", modelo);
            json.put("series", serie);
            json.put("year", ano);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureString;
    }

    /**
     * Sends the batch number and the signed XML under batchNumber and signedXml. Any non-empty
     * reply completes the future.
     */
    public CompletableFuture<String> enviarNota(String numeroLote, String loteNotas) {
        setMethod("enviar_nota");
        futureString = new CompletableFuture<>();
        JSONObject json = new JSONObject();
        try {
            json.put("batchNumber", numeroLote);
            json.put("signedXml", loteNotas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureString;
    }

    /**
     * Unlike the other operations, this runs the native status call synchronously on the calling
     * thread with the certificate path. The returned future is therefore already complete, and
     * onResult plays no part.
     */
    public CompletableFuture<String> statusServico() {
        setMethod("status_servico");
        futureString = new CompletableFuture<>();
        String result = RustGreetings.status(this.caminhoCertificado);
        futureString.complete(result);

        return futureString;
    }

    /**
     * Queries by invoice key under operation consultar_protocolo.
     */
    public CompletableFuture<String> consultar(String chaveNota) {
        setMethod("consultar_protocolo");
        futureString = new CompletableFuture<>();
        JSONObject json = new JSONObject();
        try {
            json.put("invoiceKey", chaveNota);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureString;
    }

    /**
     * All seven arguments are passed as strings under English keys, so callers format the date,
     * sequence and time zone themselves.
     */
    public CompletableFuture<String> cancelar(String chaveNota, String protocolo, String justificativa, String dataHoraEvento, String sequenciaEvento, String fusoHorario, String numeroLote) {
        setMethod("cancelar_nota");
        futureString = new CompletableFuture<>();
        JSONObject json = new JSONObject();
        try {
            json.put("invoiceKey", chaveNota);
            json.put("protocol", protocolo);
            json.put("reason", justificativa);
            json.put("eventTime", dataHoraEvento);
            json.put("eventSequence", sequenciaEvento);
            json.put("timeZone", fusoHorario);
            json.put("batchNumber", numeroLote);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureString;
    }

    /**
     * Same range fields as calculaChaveInutilizacao plus reason. The cnpj argument is sent under
     * cpfCnpj.
     */
    public CompletableFuture<String> inutilizar(String ano, String cnpj, String modelo, String serie, String numeroInicial, String numeroFinal, String justificativa) {
        setMethod("inutilizar_nota");
        futureString = new CompletableFuture<>();
        JSONObject json = new JSONObject();
        try {
            json.put("year", ano);
            json.put("cpfCnpj", cnpj);
            json.put("model", modelo);
            json.put("series", serie);
            json.put("initialNumber", numeroInicial);
            json.put("finalNumber", numeroFinal);
            json.put("reason", justificativa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureString;
    }

    public CompletableFuture<String> imprimir(String chaveNotaOuXmlContingencia) {
        // A 44-character string of digits is treated as an invoice key. Anything else, such as an
        // XML document or a 43-digit string, is sent as offline XML.
        Boolean isInvoiceKey = chaveNotaOuXmlContingencia.length() == 44 && chaveNotaOuXmlContingencia.matches("[0-9]+");

        setMethod("imprimir_nota");
        futureString = new CompletableFuture<>();
        JSONObject json = new JSONObject();
        try {
            if (isInvoiceKey) {
                json.put("invoiceKey", chaveNotaOuXmlContingencia);
            } else {
                json.put("offlineXml", chaveNotaOuXmlContingencia);
            }
            // Printer model and port come from this instance's fields, so they must be set before
            // printing.
            json.put("modelPrinter", this.modeloImpressora);
            json.put("bluetoothPort",  this.portaComunicacao);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureString;
    }

    /**
     * Same key-or-XML test as imprimir, with the target directory under pathPdf and no printer
     * settings.
     */
    public CompletableFuture<String> gerarPDF(String chaveNotaOuXmlContingencia, String diretorioBaseSalvarPdf) {
        Boolean isInvoiceKey = chaveNotaOuXmlContingencia.length() == 44 && chaveNotaOuXmlContingencia.matches("[0-9]+");

        setMethod("pdf_nota");
        futureString = new CompletableFuture<>();
        JSONObject json = new JSONObject();
        try {
            json.put("pathPdf",  diretorioBaseSalvarPdf);
            if (isInvoiceKey) {
                json.put("invoiceKey", chaveNotaOuXmlContingencia);
            } else {
                json.put("offlineXml", chaveNotaOuXmlContingencia);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        Intent intent = new TspdIntentBuilder(Intent.ACTION_MAIN)
                .setClassName()
                .setOperation(getMethod())
                .setData(data)
                .build();
        launcher.launch(intent);

        return futureString;
    }

    /**
     * Prints a fixed line of text through a PrinterManager built from the context given to
     * initialize, so initialize must come first. The listener only logs the outcome and returns
     * nothing to the caller.
     */
    public void printCielo()
    {
        Log.d("CIELO", "instanciando PrinterManager");
        printerManager = new PrinterManager(this.context);

        Log.d("CIELO", "instanciando PrinterListener");
        printerListener = new PrinterListener() {
            @Override
            public void onError(Throwable error) {
                Log.d("CIELO", String.format("printer error -> %s", error.getMessage()));
            }

            @Override
            public void onPrintSuccess() {
                Log.d("CIELO", "print success!");
            }

            @Override
            public void onWithoutPaper() {
                Log.d("CIELO", "printer without paper");
            }
        };

        Integer alignCenter = 0;
        Integer fonte = 0;
        Integer tamanho = 18;

        // Attribute values are passed as given: text size 18, left margin 20, and 0 for both
        // alignment and typeface.
        HashMap<String, Integer> attributes = new HashMap<>();
        attributes.put("key_attributes_align", alignCenter);
        attributes.put("key_attributes_typeface", fonte);
        attributes.put("key_attributes_textsize", tamanho);
        attributes.put("key_attributes_marginleft", 20);

        printerManager.printText("Olá vim da lib .aar", attributes, printerListener);
    }
}
