package net.beltavan.vrplayer.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends a file, or every file under a directory, to the system media scanner and reports when a
 * scan completes.
 */
public class MediaScanner {
    private static final String TAG = MediaScanner.class.getSimpleName();

    private MediaScannerConnection mMediaScannerConn = null;
    private ScannerClient mScannerClient = null;
    private File mFile = null;
    private String mMimeType = null;
    private MediaScannerListener mListener = null;
    // Scans sent and not yet completed, plus one each while scanFile and onMediaScannerConnected
    // are still sending them.
    private final AtomicInteger mPending = new AtomicInteger();

    public MediaScanner(Context context) {
        if (mScannerClient == null) {
            mScannerClient = new ScannerClient();
        }

        if (mMediaScannerConn == null) {
            mMediaScannerConn = new MediaScannerConnection(context, mScannerClient);
        }
    }

    public void setMediaScannerListener(MediaScannerListener listener) {
        mListener = listener;
    }

    /**
     * connect() may be asynchronous, so the direct scan below runs only when already connected;
     * onMediaScannerConnected scans the stored file again once connected.
     */
    public void scanFile(File file, String mimeType) {
        mFile = file;
        mMimeType = mimeType;
        mPending.addAndGet(2);
        mMediaScannerConn.connect();

        if (mMediaScannerConn.isConnected()) {
            mScannerClient.scan(file, mimeType);
        }
        mScannerClient.onScanCompleted(null, null);
    }

    class ScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

        @Override
        public void onMediaScannerConnected() {
            if (mFile != null) {
                scan(mFile, mMimeType);
            }
            onScanCompleted(null, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects and reports once, when the last file sent has completed.
            if (mPending.decrementAndGet() > 0) {
                return;
            }
            mMediaScannerConn.disconnect();
            if (mListener != null) {
                mListener.onScanFinised();
            }
        }

        // Scans a single file, or every file below a directory.
        private void scan(File file, String type) {
            if (file.isFile()) {
                mPending.incrementAndGet();
                // The stored MIME type is not passed on; null lets the scanner work it out from
                // the file extension.
                mMediaScannerConn.scanFile(file.getAbsolutePath(), null);
            } else {
                File[] files = file.listFiles();
                // listFiles() returns null for unreadable paths or non-directories, which ends the
                // recursion there.
                if (files != null) {
                    for (File f : files) {
                        scan(f, type);
                    }
                }
            }
        }
    }

    public interface MediaScannerListener {
        void onScanFinised();
    }
}
