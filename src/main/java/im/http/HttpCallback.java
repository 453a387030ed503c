/*
 * Result callback held by HttpRequest2; failures carry an untyped object.
 */
package im.http;

public interface HttpCallback<T> {

    void onSuccess(T result);

    void onFailed(Object result);

}
