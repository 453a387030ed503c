/*
 * Passes single PureComicServerBean values through RxHelper.unwrapServerData() and checks what a
 * TestObserver receives. Codes A00000 and A00001 hand on the data. Any other code fails with an
 * ApiException carrying the bean's code, msg and data. A success code with null data fails with
 * ApiNoDataException.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

import static org.junit.Assert.assertEquals;

import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.dataloader.beans.PureComicServerBean;
import host.HostRunner;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Every API answer passes through unwrapServerData: only the success codes hand on their data. */
@RunWith(HostRunner.class)
public class RxHelperTest {

    /**
     * The msg is derived from the code; for example, code B00001 gives "message of B00001". This
     * lets the failure test predict the exception's message from the code alone.
     */
    private static TestObserver<String> unwrap(String code, String data) {
        PureComicServerBean<String> bean = new PureComicServerBean<>();
        bean.code = code;
        bean.msg = "message of " + code;
        bean.data = data;
        return Observable.just(bean).compose(RxHelper.<String>unwrapServerData()).test();
    }

    @Test
    public void successCodesHandOnTheData() {
        unwrap("A00000", "comics").assertResult("comics");
        unwrap("A00001", "more").assertResult("more");
    }

    @Test
    public void otherCodesFailWithTheServersCodeAndMessage() {
        TestObserver<String> observer = unwrap("B00001", "detail");
        observer.assertError(ApiException.class);
        ApiException e = (ApiException) observer.errors().get(0);
        assertEquals("B00001", e.getErrorCode());
        assertEquals("message of B00001", e.getMessage());
        assertEquals("detail", e.getExtraJsonData());
    }

    @Test
    public void successWithoutDataFails() {
        unwrap("A00000", null).assertError(ApiNoDataException.class);
    }
}
