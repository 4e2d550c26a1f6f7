/*
 * Collects timing data for one HTTP call: the call itself, its attempts, and for each attempt the
 * addresses tried and the connections made. Data sits in public fields and lists, which describe
 * prints through reflection. Attempt, AddressTimings and ConnectionTimings are created through
 * newAttempt, newAddress and newConnection, which append to the owning list, so each list is in
 * creation order. Each record method stores a timestamp and, where a matching mark was stored
 * earlier, a duration; mark-setting methods must therefore run before the methods that subtract
 * from them. The lists are plain ArrayLists with no locking.
 */
package org.quaroro.client;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.quaroro.client.util.NetworkUtils;
import org.zalteno.core.SdkFacade;

public class NetworkMetrics
{
    
    /**
     * Durations are differences of the timestamps passed in, so both ends must come from the same
     * clock.
     */
    public static class AddressTimings
    {
        
        public InetSocketAddress address;

        public long dnsDuration;

        public long connectDuration;

        private long dnsStart;
        
        private long dnsEnd;
        
        private long connectStart;
        
        /**
         * Stores the mark that recordDnsEnd and recordConnectDuration subtract. recordDnsDuration
         * writes the same field, so whichever runs last sets the mark.
         */
        public void recordDnsStart(long timestampMs)
        {
            dnsStart = timestampMs;
        }
        
        /**
         * Duration is measured against the mark recordDnsStart stored.
         */
        public void recordDnsEnd(long timestampMs)
        {
            dnsEnd = timestampMs;
            dnsDuration = timestampMs - dnsStart;
        }
        
        public void recordConnectDuration(long timestampMs)
        {
            // Also measured from dnsStart, so it spans lookup plus connect: a start of 100 and
            // this call at 350 give 250.
            connectDuration = timestampMs - dnsStart;
        }
        
        @Override
        public String toString()
        {
            return describe(this);
        }
        
        /**
         * Stores the address and overwrites dnsEnd; the proxy is not kept.
         */
        public void recordConnect(long timestampMs, InetSocketAddress address, Proxy proxy)
        {
            this.dnsEnd = timestampMs;
            this.address = address;
        }
        
        public void recordConnectEnd(long timestampMs)
        {
        }
        
        public void recordDnsDuration(long nanoTime)
        {
            this.dnsStart = nanoTime;
        }
    }
    
    /**
     * Each duration is an end value minus a mark stored by a separate method. For example,
     * recordSecureStart(10) followed by recordSecure(x, 40) gives a secureDuration of 30.
     */
    public static class ConnectionTimings
    {
        public long dnsStart;
        
        public long dnsEnd;
        
        public long secureDuration;
        
        public long connectDuration;
        
        public long requestDuration;
        
        public long responseDuration;
        
        private long secureStart;
        
        private long secureEnd;
        
        private long connectStart;
        
        private long connectEnd;
        
        private long requestStart;
        
        private long requestEnd;
        
        private long requestStartTime;
        
        /**
         * Milliseconds since boot, set at construction and replaceable through setCreatedAt.
         */
        private long createdAt = SystemClock.elapsedRealtime();
        
        ConnectionTimings()
        {
        
        }
        
        /**
         * The duration uses secureStart from recordSecureStart, which must run first; start is
         * stored in dnsStart.
         */
        public void recordSecure(long start, long end)
        {
            dnsStart = start;
            secureEnd = end;
            secureDuration = end - secureStart;
        }
        
        /**
         * Measured from the mark recordConnectEnd stores in connectStart: a mark of 5 and an end
         * of 25 give 20.
         */
        public void recordConnectTimes(long start, long end)
        {
            dnsEnd = start;
            connectEnd = end;
            connectDuration = end - connectStart;
        }
        
        public void recordResponseEnd(Response response, long nanoTime)
        {
            // Measured from the mark recordRequestStart stores.
            responseDuration = nanoTime - requestStart;
            response.code();
        }
        
        public void recordCallEnd(long timestampMs)
        {

        }
        
        public void recordRequestStart(long nanoTime)
        {
            requestStart = nanoTime;
            Math.max(secureEnd, requestEnd);
        }
        
        public void recordRequestBodyStart(long nanoTime)
        {
            requestStartTime = nanoTime;
        }
        
        @Override
        public String toString()
        {
            return describe(this);
        }
        
        public void setCreatedAt(long realtimeMs)
        {
            createdAt = realtimeMs;
        }
        
        public void recordSecureStart(long nanoTime)
        {
            secureStart = nanoTime;
        }
        
        public void recordConnectEnd(long nanoTime)
        {
            connectStart = nanoTime;
        }
        
        public void recordRequestHeaders(long nanoTime, Request request)
        {
            requestEnd = nanoTime;
            // Measured from the mark recordRequestBodyStart stores: 100 then 130 gives 30.
            requestDuration = nanoTime - requestStartTime;
        }
    }
    
    /**
     * networkType is read once at construction, so it reflects the network when the attempt began.
     */
    public static class Attempt
    {
        public final List<AddressTimings> addressTimings = new ArrayList<>();
        
        public final List<ConnectionTimings> connectionTimings = new ArrayList<>();
        
        public final byte networkType = NetworkUtils.getNetworkType(SdkFacade.getContext());

        private long startTime;
        
        public long duration;
    
        Attempt()
        {
        
        }
        
        public void setStartTime(long timestampMs)
        {
            startTime = timestampMs;
        }
        
        public void setDuration(long timestampMs)
        {
            // setStartTime must run first; otherwise startTime is 0 and duration equals the raw
            // timestamp.
            duration = timestampMs - startTime;
        }
        
        public AddressTimings newAddress()
        {
            AddressTimings ret = new AddressTimings();
            addressTimings.add(ret);
            return ret;
        }
        
        public ConnectionTimings newConnection()
        {
            ConnectionTimings ret = new ConnectionTimings();
            connectionTimings.add(ret);
            return ret;
        }
        
        @Override
        public String toString()
        {
            return describe(this);
        }
    }
    
    /**
     * Seeded from the clock and shared by all instances to give each a requestId; nothing checks
     * ids for collisions.
     */
    private static final Random RANDOM = new Random(System.currentTimeMillis());
    
    public final List<Attempt> attempts = new ArrayList<>();

    public final long requestId;

    public HttpUrl url;
    public HttpUrl finalUrl;
    private long startTime;
    public long totalTime;
    public boolean complete;
    public IOException failure;
    public int httpCode;
    
    /**
     * enabled is not stored; the constructor only assigns a random requestId.
     */
    public NetworkMetrics(boolean enabled)
    {
        requestId = RANDOM.nextLong();
    }

    
    /**
     * The class name and its public instance fields.
     */
    static String describe(Object object)
    {
        // getFields returns public fields only, including inherited ones, so private marks are
        // left out. Every entry ends with ", ", giving output such as "Attempt{duration=5, }".
        StringBuilder text = new StringBuilder(object.getClass().getSimpleName()).append('{');
        for (java.lang.reflect.Field field : object.getClass().getFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                try {
                    text.append(field.getName()).append('=').append(field.get(object)).append(", ");
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return text.append('}').toString();
    }
    
    public void callStart(Call call, long nanoTime)
    {
        startTime = nanoTime;
        // startTime is also the base that callEnd and callFailed subtract for totalTime.
        url = call.request().url();
    }

    public void callEnd(Call call, long nanoTime)
    {
        totalTime = nanoTime - startTime;
        complete = true;
    }

    public void responseReceived(Response response)
    {
        httpCode = response.code();
    }

    public void callFailed(IOException iOException, Call call, long nanoTime)
    {
        // Sets totalTime as callEnd does, but leaves complete false and keeps the error.
        totalTime = nanoTime - startTime;
        failure = iOException;
    }
    
    @Override
    public String toString()
    {
        return describe(this);
    }
    
    public Attempt newAttempt()
    {
        Attempt ret = new Attempt();
        attempts.add(ret);
        return ret;
    }

}
