/*
 * Content provider that hands the one temporary certificate file from TspdCertificateUtils to the
 * app that was granted the Uri. It always hands it read-only, whatever Uri or mode is asked for.
 * It has no table behind it: query and insert give null, and delete and update report zero rows.
 */
package com.zalbetix.nfce.internal.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * Serves content://&lt;appPackageName&gt;.provider/certificado, the temporary certificate file,
 * read-only to the NFC-e service app that configurarCertificado grants it to.
 */
public class TspdCertificateProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returns true with nothing to prepare, because the file is located again on each
        // openFile.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Ignores both uri and mode. If configurarCertificado has not saved the file yet,
        // ParcelFileDescriptor.open throws FileNotFoundException to the reader.
        return ParcelFileDescriptor.open(TspdCertificateUtils.getFileCertificate(), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The PKCS#12 type is returned for every Uri, matching the .pfx file that openFile serves.
        return "application/x-pkcs12";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
