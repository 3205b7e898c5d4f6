package app.platform;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Locale;

import android.content.pm.PackageManager;
import androidx.core.content.FileProvider;
import app.errors.FileException;
import util.EncoderConfig;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileOpener {
    public static void verifyReadable(Context context, Uri uri) throws FileException {
        try {
            String scheme = uri.getScheme();
            if (scheme != null) {
                // Each case is guarded by equals, so a hash match on another scheme falls through
                // to the unsupported-scheme error, as does a null scheme.
                switch (scheme.hashCode()) {
                    case 3143036:
                        if (scheme.equals("file")) {
                            String path = uri.getPath();
                            if (path == null) {
                                throw new FileException("INVALID_INPUT", "Invalid file URI: " + uri);
                            }
                            File file = new File(path);
                            if (file.exists()) {
                                // Opening and closing a stream proves read access. A file that
                                // exists but can't be read raises FileNotFoundException, which the
                                // catch below turns into OPEN_FAILED.
                                new FileInputStream(file).close();
                                return;
                            }
                            throw new FileException("FILE_NOT_FOUND", uri.toString());
                        }
                        break;
                    case 951530617:
                        if (scheme.equals("content")) {
                            // A null descriptor counts as inaccessible, while a missing document
                            // raises FileNotFoundException and becomes FILE_NOT_FOUND below.
                            ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                            if (descriptor != null) {
                                descriptor.close();
                                return;
                            }
                            throw new FileException("OPEN_FAILED", "File is not accessible: " + uri);
                        }
                        break;
                }
            }
            throw new FileException("INVALID_INPUT", "Unsupported URI scheme: " + uri.getScheme());
        } catch (FileException e) {
            throw e;
        } catch (FileNotFoundException e) {
            if (Intrinsics.areEqual(uri.getScheme(), "content")) {
                throw new FileException("FILE_NOT_FOUND", uri.toString(), e);
            }
            throw new FileException("OPEN_FAILED", "File is not accessible: " + uri, e);
        } catch (Exception e) {
            // Any other exception becomes OPEN_FAILED, with its message appended in parentheses.
            throw new FileException("OPEN_FAILED", "File is not accessible: " + uri + " (" + e.getMessage() + ")", e);
        }
    }

    /**
     * uriString is the URI text and mimeType an optional MIME type; verifyReadable runs first, so a bad URI
     * fails before any provider lookup.
     */
    public static void openFile(Context context, String uriString, String mimeType) throws FileException {
        Uri sourceUri = Uri.parse(uriString);
        verifyReadable(context, sourceUri);
        Uri uri = sourceUri;
        if (Intrinsics.areEqual(sourceUri.getScheme(), "file")) {
            String path = sourceUri.getPath();
            File file = new File(path);
            StringBuilder builder = new StringBuilder();
            builder.append(context.getPackageName());
            builder.append(".file_saver_ffi.fileprovider");
            String authority = builder.toString();
            // From SDK 33 the provider lookup passes ComponentInfoFlags.of(0), and before that 0. Both
            // branches otherwise throw OPEN_FAILED when the provider is absent or its paths don't
            // cover the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (context.getPackageManager().resolveContentProvider(authority, PackageManager.ComponentInfoFlags.of(0)) != null) {
                    try {
                        uri = FileProvider.getUriForFile(context, authority, file);
                    } catch (IllegalArgumentException e) {
                        throw new FileException("OPEN_FAILED", EncoderConfig.concat("The FileProvider paths don't cover ", path, ". Update your FileProvider paths XML to include this location. See Android Configuration: https://pub.dev/packages/file_saver_ffi#:~:text=Android%20Configuration"), e);
                    }
                } else {
                    throw new FileException("OPEN_FAILED", "This app must configure a FileProvider to open file:// URIs. See Android Configuration: https://pub.dev/packages/file_saver_ffi#:~:text=Android%20Configuration");
                }
            } else if (context.getPackageManager().resolveContentProvider(authority, 0) != null) {
                try {
                    uri = FileProvider.getUriForFile(context, authority, file);
                } catch (IllegalArgumentException e) {
                    throw new FileException("OPEN_FAILED", EncoderConfig.concat("The FileProvider paths don't cover ", path, ". Update your FileProvider paths XML to include this location. See Android Configuration: https://pub.dev/packages/file_saver_ffi#:~:text=Android%20Configuration"), e);
                }
            } else {
                throw new FileException("OPEN_FAILED", "This app must configure a FileProvider to open file:// URIs. See Android Configuration: https://pub.dev/packages/file_saver_ffi#:~:text=Android%20Configuration");
            }
        }
        if (mimeType == null && (mimeType = context.getContentResolver().getType(uri)) == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension == null || extension.length() == 0) {
                mimeType = "*/*";
            } else {
                MimeTypeMap singleton = MimeTypeMap.getSingleton();
                String lowerCaseExtension = extension.toLowerCase(Locale.ROOT);
                mimeType = singleton.getMimeTypeFromExtension(lowerCaseExtension);
                if (mimeType == null) {
                    mimeType = "*/*";
                }
            }
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The URI is also attached as clip data, so it travels with the intent alongside the data
        // field.
        intent.setClipData(ClipData.newUri(context.getContentResolver(), "file", uri));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new FileException("OPEN_FAILED", EncoderConfig.concat("No app found to open this file (mimeType=", mimeType, ")."), e);
        }
    }
}
