package com.tormenix.weipeiclient;

import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.weipei.library.utils.Preference;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on 127.0.0.1 with a free port, points the SDK at it, and stops it after the test. */
public class StandInServerRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws IOException {
        server = new StandInServer().start();
        System.setProperty("weipei.api.url", server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("weipei.api.url");
        server.stop();
    }

    public StandInServer server() {
        return server;
    }

    /**
     * Logs a seed user in (password 123456) as the login screen does: a client token, the password login, and the
     * login kept with WeipeiCache.keepLogin (and "client_token" in Preference).
     */
    public LoginResponse login(String mobile) {
        Preference.init(RuntimeEnvironment.getApplication());
        IRepairShopClientServiceAdapter api = WeipeiClientServiceFactory.getInstance().getRepairShopClientService();
        GetTokenResponse token = StandInServerRule.<GetTokenResponse>await(l -> api.getToken(null, l));
        WeipeiCache.setAccessToken(token.getAccessToken());
        Preference.put("client_token", token.getAccessToken());
        LoginResponse login = StandInServerRule.<LoginResponse>await(l -> api.requestLogin(mobile, "123456", l));
        WeipeiCache.keepLogin(login);
        return login;
    }

    /** Makes one SDK call and waits for its success answer; any other answer fails the test. */
    public static <T> T await(Consumer<ControllerListener<T>> call) {
        AtomicReference<T> answer = new AtomicReference<>();
        call.accept(new Answer<>(answer));
        idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    private static class Answer<T> implements ControllerListener<T> {
        private final AtomicReference<T> value;

        Answer(AtomicReference<T> value) {
            this.value = value;
        }

        @Override
        public void succeed(T response) {
            value.set(response);
        }

        @Override
        public void fail(int code, String message, T response) {
            throw new AssertionError(message);
        }

        @Override
        public void occurException(Throwable t) {
            throw new AssertionError(t);
        }

        @Override
        public void accessTokenExpire(T response) {
            throw new AssertionError("access token expired");
        }

        @Override
        public void clientTokenExpire(T response) {
            throw new AssertionError("client token expired");
        }
    }

    /** Idles the main looper until done holds (background replies are posted there), for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
