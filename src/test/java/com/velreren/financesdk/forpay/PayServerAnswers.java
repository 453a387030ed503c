package com.velreren.financesdk.forpay;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * The pay servers as the presenter tests answer them in-process (use under the test's
 * KeptRequestExecutor rule): a request to one of the given addresses is kept in {@link #sent} and
 * answered through its own parser with the body {@link #answer} gives, by default the first of
 * {@link #answers} whose key its URL holds (none: an error); other requests go unanswered.
 */
public class PayServerAnswers implements RequestExecutor {
    public final Map<String, String> answers = new LinkedHashMap<>();
    public final List<HttpRequest<?>> sent = new ArrayList<>();
    private final String[] addresses;

    public PayServerAnswers(String... addresses) {
        this.addresses = addresses;
        RequestManager.getInstance().setExecutor(this).initialize(RuntimeEnvironment.application);
    }

    protected String answer(HttpRequest<?> request) throws Exception {
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (request.getUrl().contains(answer.getKey())) {
                return answer.getValue();
            }
        }
        throw new Exception("no such page");
    }

    @Override
    public <T> void sendRequest(HttpRequest<T> request) {
        for (String address : addresses) {
            if (request.getUrl().contains(address)) {
                sent.add(request);
                try {
                    T model = request.getParser().parse(answer(request).getBytes(StandardCharsets.UTF_8), "UTF-8");
                    request.getCallback().onResponse(model);
                } catch (Exception e) {
                    request.getCallback().onErrorResponse(e);
                }
                return;
            }
        }
    }

    @Override
    public <T> Response2<T> execute(HttpRequest<T> request) {
        return null;
    }

    @Override
    public <T> void cancel(HttpRequest<T> request) {
    }
}
