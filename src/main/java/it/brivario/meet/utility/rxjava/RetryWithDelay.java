/*
 * Retry policy shaped for RxJava's retryWhen: each upstream error either waits retryDelayMillis
 * and lets the source resubscribe or, once the count is spent, ends the stream with that error.
 */
package it.brivario.meet.utility.rxjava;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    private int retryCount;

    public RetryWithDelay(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public Observable<?> apply(final Observable<? extends Throwable> attempts) {
        return attempts
                .flatMap((Function<Throwable, Observable<?>>) throwable -> {
                    // The pre-increment counts the failing attempt itself, so maxRetries 3 allows
                    // three subscriptions in all: errors one and two are retried, the third is
                    // passed on. The count is zeroed only in the constructor, so one instance's
                    // budget spans every error it sees.
                    if (++retryCount < maxRetries) {
                        // Wait before emitting the next retry signal.
                        return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                    }
                    // Max retries hit. Just pass the error along.
                    return Observable.error(throwable);
                });
    }
}
