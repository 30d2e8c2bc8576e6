package helpers;

import android.app.Activity;
import android.content.Intent;

import com.valnolix.messflex.R;

/**
 * Shares a word about the app through the apps that can send text.
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void share(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.shareText));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.shareTitle)));
    }
}
