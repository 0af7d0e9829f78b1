package app.anime.request;

import static org.junit.Assert.assertTrue;

import com.dorteza.animex.AppTestBase;
import com.dorteza.animex.activities.MainActivity;
import com.dorteza.animex.utils.HistoryDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FirebaseTopicsTest extends AppTestBase {

    /** The service keeps tokens without a way to read them back: read its user record in this JVM. */
    private static String tokenOnService(String uid) throws Exception {
        // user is a static method of backend.Backend, so invoke takes null as its receiver.
        // setAccessible lets this test call it even though it is not public.
        Method user = Class.forName("backend.Backend").getDeclaredMethod("user", String.class);
        user.setAccessible(true);
        // optString gives an empty string when the record has no token, so the comparison stays
        // false until the token has arrived.
        return new JSONObject(String.valueOf(user.invoke(null, uid))).optString("token");
    }

    /** Signed in, the start sends the install's token to the service. */
    @Test
    public void startSendsTheTokenWhenSignedIn() throws Exception {
        String uid = signIn("token-11@example.com");
        Robolectric.buildActivity(MainActivity.class).setup();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitFor("the token on the service", () -> {
            try {
                return token.equals(tokenOnService(uid));
            } catch (Exception e) {
                // Rethrown unchecked because the lambda may not throw the checked exceptions that
                // tokenOnService declares.
                throw new AssertionError(e);
            }
        });
    }

    /** The first start subscribes to the airing titles' topics and keeps them in SUBSCRIBES_DB. */
    @Test
    public void firstStartSubscribesAiringTitles() {
        // Unsubscribing first means the topic can only be present afterwards if this start
        // subscribed to it again.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("KitsunePostOffice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the airing topics", () -> FirebaseMessaging.getInstance().getTopics().contains("KitsunePostOffice"));
        assertTrue(new HistoryDatabase(activity, "SUBSCRIBES_DB").getHistory().contains("BladeoftheEasternWind"));
    }
}
