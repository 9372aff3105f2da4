package k.e.b.d.a.e0;

import android.content.Context;

import java.util.UUID;

import k.e.b.d.e.g;
import k.e.b.d.e.h_2;

/**
 * Stand-in for the advertising-id client of Google Play services, which Maven Central does not
 * serve. It answers a random id, made once per process, with limit-ad-tracking off.
 */
public class a {
    private static final a_2 INFO = new a_2(UUID.randomUUID().toString(), false);

    public static a_2 a(Context context) throws g, h_2 {
        return INFO;
    }

    /**
     * The advertising id and the limit-ad-tracking flag.
     */
    public static class a_2 {
        private final String id;
        public final boolean b;

        public a_2(String id, boolean limitAdTracking) {
            this.id = id;
            this.b = limitAdTracking;
        }

        public String getId() {
            return id;
        }
    }
}
