/*
 * Stand-in for the Cielo POS printer SDK's listener (the SDK is served by no registry here).
 * Only the members that TspdNFCe.printCielo uses.
 */
package cielo.sdk.order;

public interface PrinterListener {
    void onError(Throwable error);

    void onPrintSuccess();

    void onWithoutPaper();
}
