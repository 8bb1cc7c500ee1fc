package me.nortato.library;

import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.squareup.okhttp.Dispatcher;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import bolts.Task;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.CustomerSignup;
import me.nortato.library.entities.login.Login;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import rx.Scheduler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against a fresh replacement server (stubs/server) per test class,
 * with the app's API address setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTest {

    protected static String apiUrl;

    /*
     * A device's HTTP stack (OkHttp's HttpUrl) percent-encodes a raw space in a URL; the JVM's
     * HttpURLConnection sends it as it is, and the request line then breaks at it. The app's Volley
     * requests hand it the URL as the app built it, so http URLs go out here as a device sends
     * them. Set once per JVM.
     */
    static {
        try {
            URL jvmHttp = new URL("http://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL(jvmHttp, url.toString().replace(" ", "%20")).openConnection();
                }
            });
        } catch (MalformedURLException | Error alreadySet) {
            // set by an earlier sandbox of this JVM
        }
    }

    /*
     * The app's requests and database work run on other threads (Volley, OkHttp, Bolts, Rx io) and
     * hand their results to the main looper. A result handed over after its test had ended ran in the
     * next test, against the old activities, even inside Robolectric's set-up before that test's
     * application existed (a layout pass then failed on the missing ActivityThread). So each test ends
     * only once that work is done (finishTheAppsWork). Followed here: the Volley requests of the
     * test's queue, and the Rx io work, run on an executor that counts it.
     */
    private static final Set<Request<?>> volleyRequests = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger rxIoWork = new AtomicInteger();

    static {
        ExecutorService io = Executors.newCachedThreadPool();
        Scheduler countedIo = Schedulers.from(work -> {
            rxIoWork.incrementAndGet();
            io.execute(() -> {
                try {
                    work.run();
                } finally {
                    rxIoWork.decrementAndGet();
                }
            });
        });
        RxJavaHooks.setOnIOScheduler(scheduler -> countedIo);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        apiUrl = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_api_url", apiUrl).commit();
        volleyRequests.clear();
        Field queue = NortatoApplication.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(NortatoApplication.getInstance())).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) volleyRequests.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) volleyRequests.remove(request);
        });
    }

    /**
     * Waits for the app's outstanding requests and database work, running their results on the main
     * looper while this test's app is still alive. Each count drops only once its work has handed its
     * result to the looper (a Volley request only once its answer has run here), so the looper is
     * checked last. This also runs ButterKnife's click debounce, which re-enables clicks (for the
     * whole JVM) from a main-looper post: it must run before the looper is reset, or the next test's
     * clicks are dropped.
     */
    @After
    public void finishTheAppsWork() {
        ThreadPoolExecutor bolts = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
        Dispatcher okHttp = NortatoApplication.getInstance().getOkHttpClient().getDispatcher();
        waitFor("the app's network and database work", () -> volleyRequests.isEmpty() && rxIoWork.get() == 0
                && bolts.getTaskCount() == bolts.getCompletedTaskCount()
                && okHttp.getRunningCallCount() + okHttp.getQueuedCallCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Runs the steps with the server down, then starts it again where the app knows it (the app's
     * Retrofit keeps the address it was built with).
     */
    public static void serverDownWhile(Runnable steps) {
        StubServer.stop();
        try {
            steps.run();
        } finally {
            try {
                StubServer.start(Uri.parse(apiUrl).getPort());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The logged-in customer as the server has it. */
    public static Customer serverCustomer() {
        AtomicReference<Customer> customer = new AtomicReference<>();
        CustomerHttp.getCustomer(customer::set);
        waitFor("the server's customer", () -> customer.get() != null);
        return customer.get();
    }

    /** The customer stored on the device, or null. */
    public static Customer storedCustomer() {
        Task<Customer> stored = CustomerDb.getCustomer();
        waitFor("the stored customer", stored::isCompleted);
        return stored.getResult();
    }

    /** The task's result once it has finished; a fault fails the test. */
    public static <T> T await(Task<T> task) {
        try {
            task.waitForCompletion();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (task.isFaulted()) throw new AssertionError(task.getError());
        return task.getResult();
    }

    /** Clicks the view and runs what the click posted (ButterKnife drops a second click until then). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network and database work runs on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Signs up through CustomerHttp and logs in through NortatoSession.login (which saves the
     * customer to the database), as the app's screens do; the customer is Ann Lee with a mobile
     * number, the password "password1".
     */
    public static Customer logIn(String email) {
        Login login = new Login();
        login.setEmail_address(email);
        login.setPassword(Auth.getPasswordHash("password1"));
        CustomerSignup signup = new CustomerSignup();
        signup.setLogin(login);
        Customer customer = new Customer();
        customer.setFirstName("Ann");
        customer.setLastName("Lee");
        customer.setContactPhone("+447911123456");
        signup.setCustomer(customer);
        AtomicReference<Object> done = new AtomicReference<>();
        CustomerHttp.postCreateUser(signup, done::set, () -> done.set("sign-up failed"));
        waitFor("the sign-up", () -> done.get() != null);
        NortatoSession.LoginUser user = new NortatoSession.LoginUser();
        user.setEmail(email);
        user.setPassword("password1");
        done.set(null);
        new NortatoSession().login(user, new NortatoSession.LoginListener() {
            @Override public void onLoginSuccess() { done.set(true); }
            @Override public void onLoginError(com.android.volley.VolleyError e) { done.set("login failed: " + e); }
        });
        waitFor("the login", () -> done.get() != null);
        assertEquals(true, done.get());
        return NortatoSession.getCurrentCustomer();
    }
}
