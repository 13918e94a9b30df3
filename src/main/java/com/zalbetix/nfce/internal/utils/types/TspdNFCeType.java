package com.zalbetix.nfce.internal.utils.types;

/**
 * Types of the NFC-e settings. Their constant names travel as JSON between this library and the
 * NFC-e service app.
 */
public class TspdNFCeType {

    /**
     * Versão do leiaute da NFC-e.
     */
    public enum VersaoManual {
        VERSAO_400
    }

    public enum UF {
        AC, AL, AP, AM, BA, CE, DF, ES, GO, MA, MT, MS, MG, PA,
        PB, PR, PE, PI, RJ, RN, RS, RO, RR, SC, SP, SE, TO
    }

    public enum Ambiente {
        PRODUCAO, HOMOLOGACAO
    }

    /**
     * CIELO: a impressora do POS Cielo (printCielo); BLUETOOTH: impressora na PortaComunicacao.
     */
    public enum ModeloImpressora {
        CIELO, BLUETOOTH
    }
}
