// Stand-in for the coreprogress library (not served): the listener that ProgressHelper calls on
// the main thread while a body is read.
package io.github.lizhangqu.coreprogress;

public abstract class ProgressUIListener {
    /** Before the first bytes; totalBytes is -1 when the length is unknown. */
    public void onUIProgressStart(long totalBytes) {
    }

    /** After each read: bytes so far, the total, their fraction (0 to 1) and bytes per millisecond. */
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    /** Once the body has been read to its end. */
    public void onUIProgressFinish() {
    }
}
