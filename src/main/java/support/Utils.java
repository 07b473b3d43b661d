/*
 * Three stateless helpers: a string join, a check of Tink's FIPS rules for an algorithm, and a
 * receiver registration that passes the flags only where the platform API takes them.
 */
package support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.crypto.tink.config.internal.TinkFipsUtil;

/** Small helpers shared by the update installer and the crypto primitives. */
public final class Utils {
    private Utils() {
    }

    /** before, the number, then after: concat(7, "(status ", ").") is "(status 7).". */
    public static String concat(int number, String before, String after) {
        return before + number + after;
    }

    /**
     * Whether an algorithm of the given FIPS compatibility may be used now: 1 for an algorithm that
     * is not FIPS (refused in FIPS-only mode), 2 for one that requires BoringCrypto.
     */
    public static boolean isFipsCompatible(int compatibility) {
        // Indexes the enum's constants by compatibility - 1, so 1 picks the first and 2 the
        // second; 0 or a value past the end throws ArrayIndexOutOfBoundsException. The answer
        // reads Tink's FIPS state at the time of the call.
        return TinkFipsUtil.AlgorithmFipsCompatibility.values()[compatibility - 1].isCompatible();
    }

    /** Registers receiver for filter; the flags only reach Android from API 33, which takes them. */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // Below API 33 the flags are dropped and the two-argument overload is called.
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, flags);
        }
        return context.registerReceiver(receiver, filter);
    }
}
