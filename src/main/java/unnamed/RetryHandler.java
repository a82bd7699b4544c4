/*
 * Decides whether the Apache HTTP client retries a failed request, and pauses before each retry.
 * The exception type is matched against a static blacklist and whitelist. The attempt count, the
 * request method and the http.request_sent context flag also feed into the decision.
 */
package unnamed;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {
    /**
     * These sets are matched with isInstance, so subclasses count too; SocketTimeoutException, a
     * subclass of InterruptedIOException, is never retried.
     */
    private static HashSet<Class<?>> exceptionBlacklist = new HashSet<>();
    private static HashSet<Class<?>> exceptionWhitelist = new HashSet<>();
    private final int maxRetries;
    private final int retrySleepTimeMS;

    static {
        exceptionWhitelist.add(NoHttpResponseException.class);
        exceptionWhitelist.add(UnknownHostException.class);
        exceptionWhitelist.add(SocketException.class);
        exceptionBlacklist.add(InterruptedIOException.class);
        exceptionBlacklist.add(SSLException.class);
    }

    public RetryHandler(int maxRetries, int retrySleepTimeMS) {
        this.maxRetries = maxRetries;
        this.retrySleepTimeMS = retrySleepTimeMS;
    }

    /**
     * Scans the set in turn and returns true as soon as any listed class is a supertype of the
     * throwable's class.
     */
    protected boolean matchesAny(HashSet<Class<?>> set, Throwable throwable) {
        Iterator it = set.iterator();
        while (it.hasNext()) {
            if (((Class) it.next()).isInstance(throwable)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        boolean sent = false;
        Boolean b = (Boolean) context.getAttribute("http.request_sent");
        if (b != null && b.booleanValue()) {
            sent = true;
        }
        // retry starts out true, and only exceeding maxRetries or a blacklisted exception sets it
        // to false here. The blacklist is tested before the whitelist, so a type in both is
        // refused. For example, maxRetries 3 with executionCount 4 gives no retry.
        boolean retry = true;
        if (executionCount > this.maxRetries) {
            retry = false;
        } else if (matchesAny(exceptionBlacklist, exception)) {
            retry = false;
        } else if (matchesAny(exceptionWhitelist, exception)) {
            retry = true;
        } else if (!sent) {
            retry = true;
        }
        // a request that was already sent is retried as well
        if (retry) {
            HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute("http.request");
            // If the request is missing from the context, the method returns false without
            // sleeping or printing a stack trace.
            if (currentReq == null) {
                return false;
            }
            // POST requests are never retried, whatever the exception.
            if (currentReq.getMethod().equals("POST")) {
                retry = false;
            }
        }
        if (retry) {
            // Blocks the client thread for retrySleepTimeMS before the client repeats the request.
            SystemClock.sleep(this.retrySleepTimeMS);
        } else {
            exception.printStackTrace();
        }
        return retry;
    }
}
