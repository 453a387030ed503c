/*
 * Supplies the HttpProxy used for account-info requests, separate from HttpProxyProvider.
 */
package im.http;

public interface AccountHttpProxyProvider {
    HttpProxy getAccountInfoHttpProxy();
}
