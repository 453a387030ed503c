/*
 * Routes every network event of a call to one wrapped listener, and decides per event whether that
 * listener also gets the plain callback. Each event that carries a Call gets an int code from the
 * call through ComplexIndexHelper.raw. The plain callback is forwarded only when
 * shouldCallLegacyCallback accepts that code. After that the overload taking the code always runs,
 * and it passes the event on to the wrapped listener. So a wrapped listener sees each such event
 * once or twice, the plain form first. callSuccess and onComplexFinish skip the check and forward
 * directly, and instances come only from the nested Factory, one per created call.
 */
package okhttp3;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.complex.ComplexIndexHelper;

/**
 * The main logic function that distribute the callbacks if request is a complex request
 */
class EventListenerDispatcher extends EventListener {
    /**
     * The listener that every event is finally passed to; it is set once in the constructor and
     * never replaced.
     */
    private final EventListener listener;

    /**
     * Accepts a code only when ComplexIndexHelper.getIndex maps it to 1 or -1, and every other
     * index suppresses the plain callback. Example: an index of 2 makes callEnd skip
     * listener.callEnd(call) but still run callEnd(code, call).
     */
    private static boolean shouldCallLegacyCallback(int orientation){
        int index = ComplexIndexHelper.getIndex(orientation);
        return index == 1 || index == -1;
    }

    @Override public void callEnd(Call call) {
        // The code is read from the call on every event rather than stored, so each callback
        // decides with the value raw gives at that moment.
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
           listener.callEnd(call);
        }
        // Runs whatever the check decided, and through the overload below it reaches the wrapped
        // listener with the same code that was tested.
        callEnd(ret_code, call);
    }


    @Override public void callFailed(Call call, IOException ioe) {
        int ret_code = ComplexIndexHelper.raw(call);
        // The same IOException instance goes to both callbacks, so when the code passes the check
        // the wrapped listener is told of one failure twice.
        if (shouldCallLegacyCallback(ret_code)){
            listener.callFailed(call, ioe);
        }
        callFailed(ret_code, call, ioe);
    }


    /**
     * The first event of a call goes through the same gate as the rest; the start and end of a
     * call get no special case.
     */
    @Override public void callStart(Call call) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.callStart(call);
        }
        callStart(ret_code, call);
    }


    /**
     * Unlike the call-based events, this one takes its code from the caller and bypasses
     * shouldCallLegacyCallback, so the wrapped listener always receives it.
     */
    @Override
    public void callSuccess(int ret_code, Call call) {
        listener.callSuccess(ret_code, call);
    }

    @Override public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
                                     Proxy proxy, @Nullable Protocol protocol) {
        // protocol may be null and is forwarded unchanged on both paths; nothing here reads it.
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
        connectEnd(ret_code, call, inetSocketAddress, proxy, protocol);
    }

    @Override public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
                                        Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        // As in callFailed, both callbacks get the same exception when the code passes.
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
        connectFailed(ret_code, call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.connectStart(call, inetSocketAddress, proxy);
        }
        connectStart(ret_code, call, inetSocketAddress, proxy);
    }

    @Override
    public void connectV6FallbackV4(Call call, Inet6Address addressV6, Inet4Address addressV4, Exception ex) {
        // Both addresses and the cause reach the listener as given; the dispatcher only gates and
        // forwards, and never checks which address family was used.
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.connectV6FallbackV4(call, addressV6, addressV4, ex);
        }
        connectV6FallbackV4(ret_code, call, addressV6, addressV4, ex);
    }

    @Override public void connectionAcquired(Call call, Connection connection) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.connectionAcquired(call, connection);
        }
        connectionAcquired(ret_code, call, connection);
    }

    @Override public void connectionReleased(Call call, Connection connection) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.connectionReleased(call, connection);
        }
        connectionReleased(ret_code, call, connection);

    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // Both callbacks receive the same list object, not separate copies made here.
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.dnsEnd(call, domainName, inetAddressList);
        }
        dnsEnd(ret_code, call, domainName, inetAddressList);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.dnsStart(call, domainName);
        }
        dnsStart(ret_code, call, domainName);
    }
    @Override
    public  void  followUpRequest(Request request){
        // A follow-up request has no call, so the code is computed from a null typed as Call;
        // whatever raw returns for null then decides the plain callback for every follow-up.
        int ret_code = ComplexIndexHelper.raw((Call)null);
        if (shouldCallLegacyCallback(ret_code)){
            listener.followUpRequest(request);
        }
        followUpRequest(ret_code, request);
    }

    /**
     * Like callSuccess, this is forwarded unconditionally with the caller's code.
     */
    @Override
    public void onComplexFinish(int ret_code, Call call) {
        listener.onComplexFinish(ret_code, call);
    }

    @Override public void requestBodyEnd(Call call, long byteCount) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.requestBodyEnd(call, byteCount);
        }
        requestBodyEnd(ret_code, call, byteCount);
    }

    @Override public void requestBodyStart(Call call) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
           listener.requestBodyStart(call);
        }
        requestBodyStart(ret_code, call);
    }

    @Override public void requestHeadersEnd(Call call, Request request) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            // The request object goes by reference to both callbacks.
            listener.requestHeadersEnd(call, request);
        }
        requestHeadersEnd(ret_code, call, request);
    }

    @Override public void requestHeadersStart(Call call) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.requestHeadersStart(call);
        }
        requestHeadersStart(ret_code, call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // byteCount is forwarded untouched; the dispatcher keeps no per-call state between events.
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.responseBodyEnd(call, byteCount);
        }
        responseBodyEnd(ret_code, call, byteCount);
    }

    @Override
    public void responseBodyStart(Call call) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.responseBodyStart(call);
        }
        responseBodyStart(ret_code, call);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.responseHeadersEnd(call, response);
        }
        responseHeadersEnd(ret_code, call, response);
    }

    @Override
    public void responseHeadersStart(Call call) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.responseHeadersStart(call);
        }
        responseHeadersStart(ret_code, call);
    }


    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        int ret_code = ComplexIndexHelper.raw(call);
        // handshake is nullable and is passed on as received.
        if (shouldCallLegacyCallback(ret_code)){
          listener.secureConnectEnd(call, handshake);
        }
        secureConnectEnd(ret_code, call, handshake);
    }


    @Override public void secureConnectStart(Call call) {
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.secureConnectStart(call);
        }
        secureConnectStart(ret_code, call);
    }

    @Override
    public void transferV6FallbackV4(Call call, Inet6Address addressV6, Inet4Address addressV4, Exception ex) {
        // Uses the same gate and the same order as connectV6FallbackV4.
        int ret_code = ComplexIndexHelper.raw(call);
        if (shouldCallLegacyCallback(ret_code)){
            listener.transferV6FallbackV4(call, addressV6, addressV4, ex);
        }
        transferV6FallbackV4(ret_code, call, addressV6, addressV4, ex);
    }

    /**
     * Private, so wrapping happens only through Factory; a null listener makes the first forwarded
     * event throw NullPointerException, since every path ends in a call on it.
     */
    private EventListenerDispatcher(EventListener listener) {this.listener = listener; }


    /**
     * The code-carrying overloads from here on are pure pass-throughs: each forwards its
     * arguments, code first, to the same method on the wrapped listener with no check.
     */
    @Override
    public void callEnd(int ret_code, Call call) {
        listener.callEnd(ret_code, call);
    }

    @Override
    public void callFailed(int ret_code,Call call, IOException ioe) {
        listener.callFailed(ret_code,call, ioe);
    }

    @Override
    public void callStart(int ret_code,Call call) {
        listener.callStart(ret_code,call);
    }

    @Override
    public void connectEnd(int ret_code,Call call, InetSocketAddress inetSocketAddress,
                                     Proxy proxy, @Nullable Protocol protocol) {
        listener.connectEnd(ret_code,call, inetSocketAddress, proxy, protocol);
    }

    @Override
    public void connectFailed(int ret_code,Call call, InetSocketAddress inetSocketAddress,
                                        Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        listener.connectFailed(ret_code,call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectStart(int ret_code,Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        listener.connectStart(ret_code,call, inetSocketAddress, proxy);
    }

    @Override
    public void connectV6FallbackV4(int ret_code,Call call, Inet6Address addressV6, Inet4Address addressV4, Exception ex) {
        listener.connectV6FallbackV4(ret_code,call, addressV6, addressV4, ex);
    }

    @Override
    public void connectionAcquired(int ret_code, Call call, Connection connection) {
        listener.connectionAcquired(ret_code, call, connection);
    }

    @Override
    public void connectionReleased(int ret_code, Call call, Connection connection) {
        listener.connectionReleased(ret_code, call, connection);

    }

    @Override
    public void dnsEnd(int ret_code, Call call, String domainName, List<InetAddress> inetAddressList) {
        listener.dnsEnd(ret_code, call, domainName, inetAddressList);
    }

    @Override
    public void dnsStart(int ret_code, Call call, String domainName) {
        listener.dnsStart(ret_code, call, domainName);
    }
    @Override
    public  void  followUpRequest(int ret_code, Request request){
        // Receives the code that followUpRequest(Request) computed from a null call.
        listener.followUpRequest(ret_code, request);
    }

    @Override
    public void requestBodyEnd(int ret_code, Call call, long byteCount) {
        listener.requestBodyEnd(ret_code,call, byteCount);
    }

    @Override
    public void requestBodyStart(int ret_code,Call call) {
        listener.requestBodyStart(ret_code,call);
    }

    @Override
    public void requestHeadersEnd(int ret_code,Call call, Request request) {
        listener.requestHeadersEnd(ret_code,call, request);
    }

    @Override
    public void requestHeadersStart(int ret_code,Call call) {
        listener.requestHeadersStart(ret_code,call);
    }

    @Override
    public void responseBodyEnd(int ret_code,Call call, long byteCount) {
        listener.responseBodyEnd(ret_code,call, byteCount);
    }

    @Override
    public void responseBodyStart(int ret_code,Call call) {
        listener.responseBodyStart(ret_code,call);
    }

    @Override
    public void responseHeadersEnd(int ret_code,Call call, Response response) {
        listener.responseHeadersEnd(ret_code,call, response);
    }

    @Override
    public void responseHeadersStart(int ret_code,Call call) {
        listener.responseHeadersStart(ret_code,call);
    }


    @Override
    public void secureConnectEnd(int ret_code,Call call, @Nullable Handshake handshake) {
        listener.secureConnectEnd(ret_code,call, handshake);
    }


    @Override
    public void secureConnectStart(int ret_code,Call call) {
        listener.secureConnectStart(ret_code,call);
    }

    @Override
    public void transferV6FallbackV4(int ret_code,Call call, Inet6Address addressV6, Inet4Address addressV4, Exception ex) {
        listener.transferV6FallbackV4(ret_code,call, addressV6, addressV4, ex);
    }

    /**
     * Wraps another factory, so every listener it makes sits behind a dispatcher.
     */
    static class Factory implements EventListener.Factory {
        private EventListener.Factory factory;
        Factory(EventListener.Factory factory) {this.factory = factory;}

        @Override
        public EventListener create(Call call) {
            // Makes one new dispatcher per call, around whatever listener the inner factory
            // creates for that same call.
            return new EventListenerDispatcher(factory.create(call));
        }
    }

}
