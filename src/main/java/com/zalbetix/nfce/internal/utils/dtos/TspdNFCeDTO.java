/*
 * Holds fourteen configuration values for a TspdNFCe and moves them between JSON and that object:
 * four are enums from TspdNFCeType and ten are strings. fromJSON fills a new instance from a JSON
 * string through the setters. toJSON writes the getters back out as an org.json JSONObject, and
 * updateDomain pushes every value onto a TspdNFCe. Instances keep no other state, so values read
 * by fromJSON reach a TspdNFCe only once updateDomain is called with it.
 */
package com.zalbetix.nfce.internal.utils.dtos;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalbetix.nfce.core.TspdNFCe;
import com.zalbetix.nfce.internal.utils.types.TspdNFCeType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * This class is used to convert JSON in TspdNFCe Object
 *
 */

public class TspdNFCeDTO {
    private TspdNFCeType.VersaoManual versaoManual;
    private TspdNFCeType.UF uf;
    private TspdNFCeType.Ambiente ambiente;
    /**
     * With Jackson's default coercion, a JSON number is also accepted for these string fields,
     * e.g. 12345 becomes "12345".
     */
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
     * Jackson derives each property's JSON key from these getter and setter names, so renaming one
     * changes the key that toJSON writes or that fromJSON reads.
     */
    public TspdNFCeType.VersaoManual getVersaoManual() {
        return versaoManual;
    }

    public void setVersaoManual(TspdNFCeType.VersaoManual versaoManual) {
        this.versaoManual = versaoManual;
    }

    public TspdNFCeType.UF getUf() {
        return uf;
    }

    public void setUf(TspdNFCeType.UF uf) {
        this.uf = uf;
    }

    public TspdNFCeType.Ambiente getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(TspdNFCeType.Ambiente ambiente) {
        this.ambiente = ambiente;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getIdTokenCSC() {
        return idTokenCSC;
    }

    public void setIdTokenCSC(String idTokenCSC) {
        this.idTokenCSC = idTokenCSC;
    }

    public String getTokenCSC() {
        return tokenCSC;
    }

    public void setTokenCSC(String tokenCSC) {
        this.tokenCSC = tokenCSC;
    }

    public String getCaminhoCertificado() {
        return caminhoCertificado;
    }

    public void setCaminhoCertificado(String caminhoCertificado) {
        this.caminhoCertificado = caminhoCertificado;
    }

    public String getDiretorioLog() {
        return diretorioLog;
    }

    public void setDiretorioLog(String diretorioLog) {
        this.diretorioLog = diretorioLog;
    }

    public String getDiretorioXmlDestinatario() {
        return diretorioXmlDestinatario;
    }

    public void setDiretorioXmlDestinatario(String diretorioXmlDestinatario) {
        this.diretorioXmlDestinatario = diretorioXmlDestinatario;
    }

    public String getSenhaCertificado() {
        return senhaCertificado;
    }

    public void setSenhaCertificado(String senhaCertificado) {
        this.senhaCertificado = senhaCertificado;
    }

    public TspdNFCeType.ModeloImpressora getModeloImpressora() {
        return modeloImpressora;
    }

    public void setModeloImpressora(TspdNFCeType.ModeloImpressora modeloImpressora) {
        this.modeloImpressora = modeloImpressora;
    }

    public String getPortaComunicacao() {
        return portaComunicacao;
    }

    public void setPortaComunicacao(String portaComunicacao) {
        this.portaComunicacao = portaComunicacao;
    }

    /**
     * Builds a DTO from a JSON object whose keys match the property names, e.g. "cnpj" or
     * "cnpjSoftwareHouse"; other keys are ignored. Jackson fills it through the public
     * no-argument constructor and the setters.
     */
    public static TspdNFCeDTO fromJSON(String json) {
        ObjectMapper objectMapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        TspdNFCeDTO dto = new TspdNFCeDTO();
        try {
            // If parsing fails, on malformed JSON or a value of the wrong type,
            // the exception is only printed. The method then returns the fresh DTO with every
            // field null, so callers cannot tell a parse failure from an empty object.
            dto = objectMapper.readValue(json, TspdNFCeDTO.class);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return dto;
    }

    public JSONObject toJSON() {
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonString = "";
        JSONObject json = null;
        // If serialization or re-parsing throws, the exception is printed and null is returned,
        // unlike fromJSON, which always returns an instance.
        try {
            jsonString = objectMapper.writeValueAsString(this);
            // Jackson's output string is re-parsed into an org.json object; null properties, which
            // Jackson writes out by default, stay present as JSONObject.NULL entries.
            json = new JSONObject(jsonString);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Copies each of the fourteen properties onto nfce with one method call each, null values
     * included, so what a missing JSON key does to an already set value depends on how TspdNFCe
     * handles null; a null nfce throws NullPointerException at the first call.
     */
    public void updateDomain(TspdNFCe nfce) {
        nfce.CNPJ(this.getCnpj());
        nfce.UF(this.getUf());
        nfce.Ambiente(this.getAmbiente());
        nfce.VersaoManual(this.getVersaoManual());
        nfce.IdTokenCSC(this.getIdTokenCSC());
        nfce.TokenCSC(this.getTokenCSC());
        nfce.CaminhoCertificado(this.getCaminhoCertificado());
        nfce.SenhaCertificado(this.getSenhaCertificado());
        nfce.ModeloImpressora(this.getModeloImpressora());
        nfce.PortaComunicacao(this.getPortaComunicacao());
        nfce.CnpjSoftwareHouse(this.getCnpjSoftwareHouse());
        nfce.TokenSoftwareHouse(this.getTokenSoftwareHouse());
        nfce.DiretorioLog(this.getDiretorioLog());
        nfce.DiretorioXmlDestinatario(this.getDiretorioXmlDestinatario());
    }

    /**
     * These last two properties take part in fromJSON, toJSON and updateDomain like the others,
     * since Jackson finds them by this getter and setter pair wherever they sit in the class.
     */
    public String getCnpjSoftwareHouse() {
        return cnpjSoftwareHouse;
    }

    public void setCnpjSoftwareHouse(String cnpjSoftwareHouse) {
        this.cnpjSoftwareHouse = cnpjSoftwareHouse;
    }

    public String getTokenSoftwareHouse() {
        return tokenSoftwareHouse;
    }

    public void setTokenSoftwareHouse(String tokenSoftwareHouse) {
        this.tokenSoftwareHouse = tokenSoftwareHouse;
    }

}
