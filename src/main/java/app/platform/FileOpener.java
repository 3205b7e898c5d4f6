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
                            String path2 = uri.getPath();
                            if (path2 == null) {
                                throw new FileException("INVALID_INPUT", "Invalid file URI: " + uri);
                            }
                            File file2 = new File(path2);
                            if (file2.exists()) {
                                // Opening and closing a stream proves read access. A file that
                                // exists but can't be read raises FileNotFoundException, which the
                                // catch below turns into OPEN_FAILED.
                                new FileInputStream(file2).close();
                                return;
                            }
                            String uri3 = uri.toString();
                            throw new FileException("FILE_NOT_FOUND", uri3);
                        }
                        break;
                    case 951530617:
                        if (scheme.equals("content")) {
                            // A null descriptor counts as inaccessible, while a missing document
                            // raises FileNotFoundException and becomes FILE_NOT_FOUND below.
                            ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                            if (openFileDescriptor != null) {
                                openFileDescriptor.close();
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
                String uri4 = uri.toString();
                throw new FileException("FILE_NOT_FOUND", uri4, e);
            }
            throw new FileException("OPEN_FAILED", "File is not accessible: " + uri, e);
        } catch (Exception e2) {
            // Any other exception becomes OPEN_FAILED, with its message appended in parentheses.
            throw new FileException("OPEN_FAILED", "File is not accessible: " + uri + " (" + e2.getMessage() + ")", e2);
        }
    }

    /**
     * str is the URI text and str2 an optional MIME type; verifyReadable runs first, so a bad URI
     * fails before any provider lookup.
     */
    public static void openFile(Context context, String str, String str2) throws FileException {
        Uri parse = Uri.parse(str);
        verifyReadable(context, parse);
        Uri uri = parse;
        if (Intrinsics.areEqual(parse.getScheme(), "file")) {
            String path = parse.getPath();
            File file = new File(path);
            StringBuilder sb = new StringBuilder();
            Context context2 = context;
            sb.append(context2.getPackageName());
            sb.append(".file_saver_ffi.fileprovider");
            String sb2 = sb.toString();
            // From SDK 33 the provider lookup passes ComponentInfoFlags.of(0), and before that 0. Both
            // branches otherwise throw OPEN_FAILED when the provider is absent or its paths don't
            // cover the file.
            if (Build.VERSION.SDK_INT >= 33) {
                if (context2.getPackageManager().resolveContentProvider(sb2, PackageManager.ComponentInfoFlags.of(0)) != null) {
                    try {
                        uri = FileProvider.getUriForFile(context2, sb2, file);
                    } catch (IllegalArgumentException e) {
                        throw new FileException("OPEN_FAILED", EncoderConfig.concat("The FileProvider paths don't cover ", path, ". Update your FileProvider paths XML to include this location. See Android Configuration: https://pub.dev/packages/file_saver_ffi#:~:text=Android%20Configuration"), e);
                    }
                } else {
                    throw new FileException("OPEN_FAILED", "This app must configure a FileProvider to open file:// URIs. See Android Configuration: https://pub.dev/packages/file_saver_ffi#:~:text=Android%20Configuration");
                }
            } else if (context2.getPackageManager().resolveContentProvider(sb2, 0) != null) {
                try {
                    uri = FileProvider.getUriForFile(context2, sb2, file);
                } catch (IllegalArgumentException e2) {
                    throw new FileException("OPEN_FAILED", EncoderConfig.concat("The FileProvider paths don't cover ", path, ". Update your FileProvider paths XML to include this location. See Android Configuration: https://pub.dev/packages/file_saver_ffi#:~:text=Android%20Configuration"), e2);
                }
            } else {
                throw new FileException("OPEN_FAILED", "This app must configure a FileProvider to open file:// URIs. See Android Configuration: https://pub.dev/packages/file_saver_ffi#:~:text=Android%20Configuration");
            }
        }
        if (str2 == null && (str2 = context.getContentResolver().getType(uri)) == null) {
            String uri3 = uri.toString();
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(uri3);
            if (fileExtensionFromUrl == null || fileExtensionFromUrl.length() == 0) {
                str2 = "*/*";
            } else {
                MimeTypeMap singleton = MimeTypeMap.getSingleton();
                String lowerCase = fileExtensionFromUrl.toLowerCase(Locale.ROOT);
                str2 = singleton.getMimeTypeFromExtension(lowerCase);
                if (str2 == null) {
                    str2 = "*/*";
                }
            }
        }
        String str3 = str2;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, str3);
        intent.addFlags(268435457);
        // The URI is also attached as clip data, so it travels with the intent alongside the data
        // field.
        intent.setClipData(ClipData.newUri(context.getContentResolver(), "file", uri));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e3) {
            throw new FileException("OPEN_FAILED", EncoderConfig.concat("No app found to open this file (mimeType=", str3, ")."), e3);
        }
    }
}
