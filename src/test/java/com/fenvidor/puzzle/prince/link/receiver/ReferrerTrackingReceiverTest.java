/*
 * Checks ReferrerTrackingReceiver. Only the first install-referrer broadcast is handled: it is
 * backed up in default prefs, starts the SDK, and is uploaded to stat/referrer after a delay.
 * Other actions are ignored. The static referrerHandled flag records that the single chance has
 * been used.
 */
package com.fenvidor.puzzle.prince.link.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.fenvidor.puzzle.prince.link.AppTestCase;

import org.junit.Test;

public class ReferrerTrackingReceiverTest extends AppTestCase {

    private void receive(String action, String referrer) {
        new ReferrerTrackingReceiver().onReceive(app, new Intent(action).putExtra("referrer", referrer));
    }

    /**
     * Reads the backup copy of the referrer, or null when none was stored.
     */
    private String backup() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("INSTALL_REFERRER_BACKUP", null);
    }

    @Test
    public void firstReferrerIsBackedUpStartsTheSdkAndUploadsAfterThreeSeconds() throws Exception {
        reply("stat/referrer", "ok", false);
        receive("other.action", "ignored");
        // A broadcast with another action leaves the flag unset.
        assertFalse(ReferrerTrackingReceiver.referrerHandled);

        receive("com.android.vending.INSTALL_REFERRER", "utm_source=one");
        receive("com.android.vending.INSTALL_REFERRER", "utm_source=two");
        // The second referrer is dropped, so the backup keeps the first.
        assertEquals("utm_source=one", backup());
        // The upload is delayed, so right after the broadcasts no request has reached the server.
        assertTrue(requestsTo("stat/referrer").isEmpty());
        assertTrue(waitFor(() -> logged("MgBSS", "started")));
        assertTrue(waitFor(() -> requestsTo("stat/referrer").size() == 1));
        assertEquals("utm_source=one", requestsTo("stat/referrer").get(0).getRequestUrl().queryParameter("referrer"));
    }

    @Test
    public void anEmptyReferrerUsesUpTheOneChance() {
        // An empty referrer still uses up the one chance. The later real referrer is ignored and
        // nothing is backed up.
        receive("com.android.vending.INSTALL_REFERRER", "");
        receive("com.android.vending.INSTALL_REFERRER", "utm_source=late");
        assertTrue(ReferrerTrackingReceiver.referrerHandled);
        assertEquals(null, backup());
    }
}
