/*
 * Checks UserNotificationManager and its receiver end to end. A NotifyTaskEvent posted on EventBus
 * leads to notification 211 being built from the last recorded player status, or to the task being
 * skipped or left pending. The notification's tap opens UnityPlayerActivity. Its dismissal lowers
 * a show chance kept in player prefs. Further cases cover the type choice, the daily cut line and
 * the answer-masking texts.
 */
package com.fenvidor.puzzle.prince.link.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.notify.event.NotifyTaskEvent;
import com.fw.basemodules.ad.notify.model.NotifyTask;
import com.fw.basemodules.util.TimeUtil;
import com.fenvidor.puzzle.prince.link.AppTestCase;
import com.fenvidor.puzzle.prince.link.R;
import com.fenvidor.puzzle.prince.link.UnityPlayerActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTestCase {

    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Every notification here is posted under id 211; this returns null when none has been posted.
     */
    private Notification posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(211);
    }

    /**
     * An unset chance reads as 1, the full value.
     */
    private float chance() {
        return app.getPlayerPrefs().getFloat("notif_probability", 1);
    }

    @Test
    public void taskEventPostsTheNotificationWhoseTapAndDismissReachTheApp() {
        UserNotificationManager.recordCurrentStatus(3, 0, 0, 0, 4, "WORD", "WORDS", "1K");
        // The last two constructor arguments form the quiet-hour window. With 0 and 0 the task is
        // shown, unlike the window around the current hour in the next test.
        NotifyTask task = new NotifyTask(0, 0, 0, 0, 0);
        EventBus.getDefault().post(new NotifyTaskEvent(task));

        Notification notification = posted();
        assertNotNull(notification);
        assertEquals(NotifyTask.SHOWN, task.getOutcome());
        assertEquals(app.getString(R.string.answer_notify_title),
                shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().contains("WORD"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(UnityPlayerActivity.class, tap).setup();
        // Opening the activity with the saved tap intent marks the launch as coming from a
        // notification.
        assertTrue(UserNotificationManager.isFromNotification());
        assertTrue(UserNotificationManager.shouldOpenWordPage());
        // The word-page flag is consumed on the first read, so a second read is false.
        assertFalse(UserNotificationManager.shouldOpenWordPage());

        new NotificationBroadcastReceiver().onReceive(app, shadowOf(notification.deleteIntent).getSavedIntent());
        // One dismissal lowers the chance from 1 to 0.7.
        assertEquals(0.7f, chance(), 0.001f);
    }

    @Test
    public void quietHoursAndTheSwitchKeepTheNotificationBack() {
        int hour = TimeUtil.getTimeOfDay(System.currentTimeMillis());
        // The window from the current hour to the next one contains now, so the task is marked
        // skipped.
        NotifyTask quiet = new NotifyTask(0, 0, 0, hour, hour + 1);
        EventBus.getDefault().post(new NotifyTaskEvent(quiet));
        assertEquals(NotifyTask.SKIPPED, quiet.getOutcome());

        // 2 switches notifications off and 1 switches them back on. While off, the task stays
        // pending and nothing is posted.
        UserNotificationManager.setIsNotificationOn(2);
        assertFalse(UserNotificationManager.isNotificationOn());
        NotifyTask off = new NotifyTask(0, 0, 0, 0, 0);
        EventBus.getDefault().post(new NotifyTaskEvent(off));
        assertEquals(NotifyTask.PENDING, off.getOutcome());
        assertNull(posted());

        UserNotificationManager.setIsNotificationOn(1);
        assertTrue(UserNotificationManager.isNotificationOn());
    }

    @Test
    public void cutLineFollowsTheLevelAndTheDayRollsOnce() {
        UserNotificationManager.recordCurrentStatus(0, 0, 0, 0, 5, "CAT", "CAT", null);
        app.getPlayerPrefs().edit().putLong("last_play_time", System.currentTimeMillis() - 2 * HOUR).apply();

        assertFalse(UserNotificationManager.shouldShowNotification(app, 0, 1, 3));
        assertFalse(UserNotificationManager.shouldShowNotification(app, 5, 1, 3));
        assertTrue(UserNotificationManager.shouldShowNotification(app, 10, 1, 3));
        // Repeating the accepted call is refused, so only one showing passes per day.
        assertFalse(UserNotificationManager.shouldShowNotification(app, 10, 1, 3));

        UserNotificationManager.Init();
        UnityPlayerActivity.mIsRunning = true;
        // After Init and with the activity marked running, the same call is refused.
        assertFalse(UserNotificationManager.shouldShowNotification(app, 10, 1, 3));
    }

    @Test
    public void typeFollowsTheStuckSignsAndTheLevel() {
        UserNotificationManager.recordCurrentStatus(0, 5, 0, 0, 40, "", "", null);
        // A second argument of 5 picks the answer type even at level 40. With 4, a third argument
        // of 1 also picks it.
        assertEquals(UserNotificationManager.NTF_CATEGORY_ANSWER, UserNotificationManager.getNtfType());
        UserNotificationManager.recordCurrentStatus(0, 4, 1, 0, 1, "", "", null);
        assertEquals(UserNotificationManager.NTF_CATEGORY_ANSWER, UserNotificationManager.getNtfType());
        UserNotificationManager.recordCurrentStatus(2, 4, 0, 0, 29, "", "", null);
        // Without those signs, level 29 gives the word reminder. Level 30 gives one of two types,
        // so either is accepted.
        assertEquals(UserNotificationManager.NTF_CATEGORY_WORD_REMIND, UserNotificationManager.getNtfType());
        UserNotificationManager.recordCurrentStatus(2, 4, 0, 0, 30, "", "", null);
        int type = UserNotificationManager.getNtfType();
        assertTrue(type == UserNotificationManager.NTF_CATEGORY_OFFLINE_EARNING
                || type == UserNotificationManager.NTF_CATEGORY_REMIND_BACK);
    }

    @Test
    public void chanceFallsToItsFloorAndAnActionFromTheNotificationRestoresIt() {
        for (int i = 0; i < 7; i++) {
            UserNotificationManager.ignoreNotification();
        }
        // Seven ignores leave the chance at its floor of 0.1.
        assertEquals(0.1f, chance(), 0.0001f);

        UserNotificationManager.recordFirstOperationFromNtf();
        // Recording an operation has no effect until a launch from a notification has been
        // recorded; after that launch it restores the chance to 1.
        assertEquals(0.1f, chance(), 0.0001f);
        UserNotificationManager.launchFromNotification(UserNotificationManager.NTF_CATEGORY_REMIND_BACK);
        // A remind-back launch does not ask for the word page.
        assertFalse(UserNotificationManager.shouldOpenWordPage());
        UserNotificationManager.recordFirstOperationFromNtf();
        assertEquals(1f, chance(), 0.0001f);
    }

    @Test
    public void textsTakeTheAnswerByItsLengthAndTheReward() {
        // The answer length selects the string array. The three-letter answer is shown whole,
        // while four- and five-letter answers have their last letter replaced by "_".
        String[] expected = {"CAT", "WOR_", "WORL_"};
        int[] arrays = {R.array.notification_stuck_word_short, R.array.notification_stuck_word_four,
                R.array.notification_stuck_word_long};
        String[] answers = {"CAT", "WORD", "WORLD"};
        for (int i = 0; i < answers.length; i++) {
            UserNotificationManager.recordCurrentStatus(0, 0, 0, 0, 1, answers[i], "", null);
            assertEquals(String.format(app.getResources().getStringArray(arrays[i])[0], expected[i]),
                    UserNotificationManager.getNotificationText(app, 2));
        }

        UserNotificationManager.showNtfOfType(UserNotificationManager.NTF_CATEGORY_OFFLINE_EARNING);
        // No reward was recorded (the last status set null), so the offline-earning text falls
        // back to "100M".
        assertTrue(shadowOf(posted()).getContentText().toString().contains("100M"));
        UserNotificationManager.recordCurrentStatus(0, 0, 0, 0, 1, "", "", "5K");
        UserNotificationManager.showNtfOfType(UserNotificationManager.NTF_CATEGORY_OFFLINE_EARNING);
        assertTrue(shadowOf(posted()).getContentText().toString().contains("5K"));
    }
}
