/*
 * Keeps a conversion log as a single newline-separated string in private SharedPreferences, newest
 * first. `add` prepends "stamp | entry" to the stored text, and `get` returns it or a fallback
 * message when nothing is stored.
 */
package ro.alrezo.fileconverter.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class HistoryStore {
    private static final String PREF = "conversion_history";
    private HistoryStore() {}
    public static void add(Context ctx, String entry) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String old = sp.getString("items", "");
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
        // Prepending keeps the newest line on top; `apply` writes asynchronously.
        sp.edit().putString("items", stamp + " | " + entry + "\n" + old).apply();
    }
    public static String get(Context ctx) {
        return ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("items", "Istoric gol.");
    }
}
