// Stand-in for the barrage SDK's request callback (the maker's barrage SDK, not served): the
// answer of a barrage segment request, its body as a stream, or a failure.
package barrage.sdk.request.callback;

import java.io.InputStream;

public interface IRequestCallBack {
    void onSuccess(InputStream inputStream);

    void onFail();
}
