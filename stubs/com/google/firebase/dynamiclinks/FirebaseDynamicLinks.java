// Stand-in for Firebase Dynamic Links (a Google service, plain stand-in): reads the link from the
// intent data's "link" query parameter.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        String link = data != null ? data.getQueryParameter("link") : null;
        if (link == null) {
            return Task.forResult(null);
        }
        return Task.forResult(new PendingDynamicLinkData(Uri.parse(link)));
    }
}
