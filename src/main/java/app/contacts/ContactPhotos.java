/*
 * Reads, replaces and clears contact photos through the Android contacts provider. Photos of at
 * most 500,000 bytes are replaced in provider batches that delete the raw contact's photo data row
 * and insert a new one holding the bytes. Larger photos are written straight to the raw contact's
 * display_photo file, and readPhotoMetadata is then polled until the provider's photo row changes.
 * setPhoto funnels a single photo into applyPhotoBatch, which runs all writes while holding the
 * instance's monitor, so concurrent callers on the same instance do not interleave batches.
 * deletePhotos removes a contact's photo rows and blanks each raw contact's display photo file,
 * and idSelection builds an _id IN selection for queries.
 */
package app.contacts;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactPhotos {
    /**
     * Shared instance; the lock in applyPhotoBatch is per instance, so writers only exclude each
     * other when they use the same one.
     */
    public static final ContactPhotos INSTANCE = new ContactPhotos();

    /**
     * Null or empty input gives a selection with null text and null args, which a query treats as
     * no filter; otherwise the text holds an IN list over the ids and the ids themselves go in as
     * the arguments.
     */
    public static final QuerySelection idSelection(List contactIds) {
        String selection = null;
        if (contactIds != null) {
            if (!contactIds.isEmpty()) {
                String idList = CollectionsKt.joinToString(contactIds, ",", "", "", -1, "...", new SelectionArgFormatter(7));
                selection = "_id IN (" + idList + ")";
                String[] args = (String[]) contactIds.toArray(new String[0]);
                return new QuerySelection(selection, args);
            }
        }
        return new QuerySelection(null, null);
    }

    public static final void deletePhotos(ContentResolver contentResolver, long contactId, List rawContactIds)
            throws OperationApplicationException, RemoteException {
        // One delete that covers every photo data row of the contact, across all its raw contacts.
        List operations = CollectionsKt.listOf(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection("contact_id = ? AND mimetype = ?", new String[]{String.valueOf(contactId), "vnd.android.cursor.item/photo"}).build());
        if (!operations.isEmpty()) {
            // Chunking by 200 caps the size of each applyBatch call; with the single operation
            // here it is always one batch.
            ArrayList batches = new ArrayList(CollectionsKt.chunked(operations, 200));
            Iterator batchIterator = batches.iterator();
            while (batchIterator.hasNext()) {
                Object chunk = batchIterator.next();
                ArrayList batch = new ArrayList((List) chunk);
                contentResolver.applyBatch(ContactsContract.AUTHORITY, batch);
            }
        }
        Iterator rawContactIdIterator = rawContactIds.iterator();
        while (rawContactIdIterator.hasNext()) {
            // Each element must be a Number; its long value names a raw contact whose
            // display_photo file is then handled.
            long rawContactId = ((Number) rawContactIdIterator.next()).longValue();
            Uri rawContactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId);
            Uri photoUri = Uri.withAppendedPath(rawContactUri, "display_photo");
            // blank the display photo file; on any failure skip this raw contact
            try {
                AssetFileDescriptor afd = contentResolver.openAssetFileDescriptor(photoUri, "rw");
                if (afd != null) {
                    try {
                        FileOutputStream fos = afd.createOutputStream();
                        try {
                            // Writes zero bytes to the photo file before the delete below.
                            fos.write(new byte[0]);
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(fos, t);
                            throw t;
                        }
                        fos.close();
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(afd, t);
                        throw t;
                    }
                    afd.close();
                }
            } catch (Throwable ignored) {
                // A failure to open or write skips the delete for this raw contact and moves on to
                // the next one.
                continue;
            }

            try {
                // A failed delete is ignored, so the remaining raw contacts are still processed.
                contentResolver.delete(photoUri, null, null);
            } catch (Throwable ignored) {
                // best effort
            }
        }
    }

    /**
     * Returns null when the query gives no cursor or no photo row; otherwise a PhotoRow of the
     * first row's _id, data_version and data14, with a null size when data14 is null. Only the
     * first matching row is read.
     */
    public static final List readPhotoMetadata(ContentResolver contentResolver, long rawContactId) throws IOException {
        Cursor cursor = contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{"_id", "data_version", "data14"},
                "raw_contact_id = ? AND mimetype = ?",
                new String[]{
                        String.valueOf(rawContactId),
                        "vnd.android.cursor.item/photo"
                },
                null);

        if (cursor == null) {
            return null;
        }

        List result = null;

        boolean moved = false;

        try {
            moved = cursor.moveToFirst();
            if (moved) {
                // grab columns
                Long id = cursor.getLong(0);
                Integer dataVersion = cursor.getInt(1);
                Long size;
                if (cursor.isNull(2)) {
                    size = null;
                } else {
                    size = cursor.getLong(2);
                }
                result = CollectionsKt.listOf(id, dataVersion, size);
            }
        } catch (Throwable t) {
            CloseableKt.closeFinally(cursor, t);
            throw t;
        }
        cursor.close();

        return result;
    }

    public static final void writePhotoAndWait(ContentResolver contentResolver,
                                               long rawContactId,
                                               byte[] photoBytes) throws IOException, InterruptedException {
        Uri rawContactUri = ContentUris.withAppendedId(
                ContactsContract.RawContacts.CONTENT_URI, rawContactId);
        Uri photoUri = Uri.withAppendedPath(rawContactUri, "display_photo");

        // Taken before the write so the poll below can tell a changed row from the old one; it is
        // null when no photo row existed yet.
        List metaBefore = readPhotoMetadata(contentResolver, rawContactId);

        // open the display photo file "rw" and write the bytes
        AssetFileDescriptor afd = contentResolver.openAssetFileDescriptor(photoUri, "rw");
        // A null descriptor skips the write, but the poll below still runs and waits out the whole
        // deadline unless the row changes anyway.
        if (afd != null) {
            try {
                FileOutputStream fos = afd.createOutputStream();
                try {
                    fos.write(photoBytes);
                } catch (Throwable t) {
                    CloseableKt.closeFinally(fos, t);
                    throw t;
                }
                fos.close();
            } catch (Throwable t) {
                CloseableKt.closeFinally(afd, t);
                throw t;
            }
            afd.close();
        }

        // poll until the photo metadata changes
        final long deadline = SystemClock.elapsedRealtime() + 3000L;

        boolean changed = false;
        while (SystemClock.elapsedRealtime() < deadline) {
            List current = readPhotoMetadata(contentResolver, rawContactId);
            if (current != null && !current.equals(metaBefore)) {
                changed = true;
                break;
            }
            Thread.sleep(20L);
        }

        // Running out of time only logs a warning; the method returns normally either way.
        if (!changed) {
            Log.w("FlutterContacts", "Photo for raw contact " + rawContactId + " not processed within 3000ms");
        }
    }

    /**
     * Wraps one raw contact id and its bytes as a single pair, so they get the same validation and
     * size split as a batch.
     */
    public void setPhoto(ContentResolver contentResolver,
                         long rawContactId,
                         byte[] photoBytes)
            throws OperationApplicationException, RemoteException, IOException, InterruptedException {
        applyPhotoBatch(contentResolver, CollectionsKt.listOf(new Pair(rawContactId, photoBytes)));
    }

    public void applyPhotoBatch(ContentResolver contentResolver,
                                List keyValuePairs)
            throws OperationApplicationException, RemoteException, IOException, InterruptedException {
        // Serves both as the byte budget for one provider batch and as the cutoff between batched
        // inserts and file writes.
        final int maxBatchBytes = 500_000;

        // filter invalid images
        ArrayList validPairs = new ArrayList();
        for (Object pair : keyValuePairs) {
            Pair kv = (Pair) pair;
            byte[] bytes = (byte[]) kv.getSecond();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // inJustDecodeBounds reads only the image header; bytes that do not decode leave a
            // non-positive width or height, and the pair is dropped without any error.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                validPairs.add(kv);
            }
        }

        // split into small (batchable) and large (sequential)
        ArrayList smallBatch = new ArrayList();
        ArrayList largeList = new ArrayList();
        for (Object validPair : validPairs) {
            // An image of exactly 500,000 bytes still counts as small.
            if (((byte[]) ((Pair) validPair).getSecond()).length <= maxBatchBytes) {
                smallBatch.add(validPair);
            } else {
                largeList.add(validPair);
            }
        }

        // All writes run while holding this instance's monitor: the small batches first, then the
        // large files one by one.
        synchronized (this) {
            ArrayList ops = new ArrayList();
            int accumulatedBytes = 0;
            for (Object item : smallBatch) {
                Pair pair = (Pair) item;
                long rawContactId = ((Number) pair.getFirst()).longValue();
                byte[] data = (byte[]) pair.getSecond();

                // Flushes before an image that would push the batch past the budget. Example:
                // images of 300,000, 150,000 and 100,000 bytes; the first two total 450,000 and
                // share a batch, adding the third would reach 550,000, so those four operations
                // are applied and the third starts a new batch at 100,000. The isEmpty check keeps
                // an empty batch from being sent.
                if (accumulatedBytes + data.length > maxBatchBytes && !ops.isEmpty()) {
                    ArrayList batch = new ArrayList(ops);
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, batch);
                    ops = new ArrayList();
                    accumulatedBytes = 0;
                }

                // Delete and insert for one raw contact go into the same batch in that order, so
                // the old photo row is removed before the new one is added.
                ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection("raw_contact_id = ? AND mimetype = ?",
                                new String[]{String.valueOf(rawContactId), "vnd.android.cursor.item/photo"})
                        .build();
                ops.add(deleteOp);

                // data15 is the column that holds the photo bytes for the photo mimetype.
                ContentProviderOperation insertOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue("raw_contact_id", rawContactId)
                        .withValue("mimetype", "vnd.android.cursor.item/photo")
                        .withValue("data15", data)
                        .build();
                ops.add(insertOp);

                accumulatedBytes += data.length;
            }

            // Applies the last partial batch.
            if (!ops.isEmpty()) {
                contentResolver.applyBatch(ContactsContract.AUTHORITY, new ArrayList(ops));
            }

            for (Object item : largeList) {
                Pair pair = (Pair) item;
                // Large images go one at a time through the file path, and each may wait up to
                // 3000 ms.
                writePhotoAndWait(contentResolver, ((Number) pair.getFirst()).longValue(), (byte[]) pair.getSecond());
            }
        }
    }
}
