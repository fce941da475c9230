// Stand-in for the coreprogress library (not served): wraps an OkHttp response body so that
// reading it reports its progress to a ProgressUIListener on the main thread.
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public final class ProgressHelper {
    private ProgressHelper() {
    }

    public static ResponseBody withProgress(ResponseBody body, ProgressUIListener listener) {
        if (listener == null) {
            return body;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        long totalBytes = body.contentLength();
        BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            private long readBytes;
            private long startNanos;
            private boolean started;
            private boolean finished;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                if (!started) {
                    started = true;
                    startNanos = System.nanoTime();
                    mainHandler.post(() -> listener.onUIProgressStart(totalBytes));
                }
                long count = super.read(sink, byteCount);
                if (count == -1) {
                    if (!finished) {
                        finished = true;
                        mainHandler.post(listener::onUIProgressFinish);
                    }
                    return count;
                }
                readBytes += count;
                long bytes = readBytes;
                float percent = totalBytes > 0 ? (float) bytes / totalBytes : 0f;
                float speed = bytes / (float) Math.max(1, (System.nanoTime() - startNanos) / 1_000_000);
                // An update is posted after every read, with no throttling, unlike coreprogress,
                // which by default limits updates to one per refresh interval.
                mainHandler.post(() -> listener.onUIProgressChanged(bytes, totalBytes, percent, speed));
                return count;
            }
        });
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return totalBytes;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }
}
