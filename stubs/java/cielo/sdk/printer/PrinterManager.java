/*
 * Stand-in for the Cielo POS printer SDK's PrinterManager: the printer is a device, so this one
 * "prints" the text to the log, where a run can read it, and reports the outcome to the listener.
 * Only the members that TspdNFCe.printCielo uses.
 */
package cielo.sdk.printer;

import android.content.Context;
import android.util.Log;

import cielo.sdk.order.PrinterListener;

import java.util.Map;

public class PrinterManager {
    public PrinterManager(Context context) {
    }

    public void printText(String text, Map<String, Integer> attributes, PrinterListener listener) {
        Log.i("PrinterManager", attributes + " " + text);
        listener.onPrintSuccess();
    }
}
