/*
 * Stand-in for AppRater (im.delight.apprater), which is not served here: asks the user to rate the
 * app once show() has been called often enough over enough days. Written from the app's calls.
 */
package im.delight.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

    private static final String PREFS = "AppRater";
    private static final String LAUNCHES = "launches";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String NEVER = "never";

    private final Context context;
    private int daysBeforePrompt = 3;
    private int launchesBeforePrompt = 7;
    private String title = "Rate this app";
    private String message = "If you enjoy this app, please take a moment to rate it.";
    private String rate = "Rate now";
    private String later = "Later";
    private String never = "No, thanks";
    private String targetUri;

    public AppRater(Context context) {
        this.context = context;
        this.targetUri = "market://details?id=" + context.getPackageName();
    }

    public void setDaysBeforePrompt(int days) {
        daysBeforePrompt = days;
    }

    public void setLaunchesBeforePrompt(int launches) {
        launchesBeforePrompt = launches;
    }

    public void setPhrases(String title, String message, String rate, String later, String never) {
        this.title = title;
        this.message = message;
        this.rate = rate;
        this.later = later;
        this.never = never;
    }

    public void setTargetUri(String uri) {
        targetUri = uri;
    }

    /**
     * Counts this call; opens the dialog once the calls and the days since the first call reach
     * the values set, unless the user chose never. Returns the dialog, or null.
     */
    public AlertDialog show() {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(NEVER, false)) {
            return null;
        }
        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
        int launches = prefs.getInt(LAUNCHES, 0) + 1;
        prefs.edit().putLong(FIRST_LAUNCH, firstLaunch).putInt(LAUNCHES, launches).apply();
        if (launches < launchesBeforePrompt || now - firstLaunch < daysBeforePrompt * 86400000L) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUri)));
                    }
                })
                .setNeutralButton(later, null);
        if (never != null && !never.isEmpty()) {
            builder.setNegativeButton(never, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putBoolean(NEVER, true).apply();
                }
            });
        }
        return builder.show();
    }
}
