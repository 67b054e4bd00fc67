/*
 * Decides whether and which re-engagement notification to show, based on a player snapshot that
 * the game reports through recordCurrentStatus and that is persisted in player prefs. Init must
 * run first to restore that snapshot and the show probability from prefs. A caller then checks
 * shouldShowNotification, picks a category with getNtfType and posts it with showNtfOfType.
 * Dismissals cut the probability by 30% per ignore, down to a floor of 0.1. A later launch from a
 * notification, followed by a player action, resets it to 1.
 */
package com.fenvidor.puzzle.prince.link.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvidor.puzzle.prince.link.MyApplication;
import com.fenvidor.puzzle.prince.link.R;
import com.fenvidor.puzzle.prince.link.UnityPlayerActivity;
import com.fenvidor.puzzle.prince.link.util.PrefUtils;
import com.fenvidor.puzzle.prince.link.util.Utility;

import java.util.Random;

/**
 * Decide what type of notification to send then send notification
 */
public class UserNotificationManager {
    public static final int NTF_CATEGORY_OFFLINE_EARNING = 3;
    public static final int NTF_CATEGORY_REMIND_BACK  = 4;
    public static final int NTF_CATEGORY_WORD_REMIND = 2;
    public static final int NTF_CATEGORY_ANSWER = 1;
    /**
     * Set after the first probability roll in this process; together with the stored day stamp it
     * limits rolls to one per day while the process lives.
     */
    private static boolean sCalculatedProbability = false;
    private static boolean sIsFromNotification = false;
    /**
     * Chance in the range [0.1, 1] that a due notification is actually shown; it starts at 1 when
     * nothing is stored.
     */
    private static float sNextNotificationChance;

    private static int sMissCount;
    private static int sWrongCount;
    private static int sBalance;
    private static int mCurLevel;
    private static int sHintCount;
    private static String sLetters;
    private static String sAnswer;
    /**
     * Kept only in memory and never written to prefs, so after a restart it is null until
     * recordCurrentStatus runs again.
     */
    private static String mOneHourMoney;
    private static boolean mShouldOpenWordPage = false;
    private static int mStartNewMode = -1;
    private static int mNotifyType;

    /**
     * Resets the launch flags and reloads every persisted value, so fields reflect the last
     * recorded status rather than defaults.
     */
    public static void Init() {
        SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
        sIsFromNotification = false;
        sCalculatedProbability = false;
        sNextNotificationChance = prefs.getFloat("notif_probability", 1);
        sMissCount = prefs.getInt("notif_miss_count", 0);
        sWrongCount = prefs.getInt("notif_wrong_count", 0);
        sHintCount = prefs.getInt("notif_use_hint", 0);
        sLetters = prefs.getString("notif_letters", "");
        sAnswer = prefs.getString("notif_answer", "");
        mCurLevel = prefs.getInt("notif_cur_level", 0);
        sBalance = prefs.getInt("notif_balance", 0);
    }

    /**
     * @return if it's time to send a notification.
     */
    public static boolean shouldShowNotification(Context context, int offlineEarnLevel, int offlineEarnTimer,int offlineEarnTimerB) {
        long lastPlayingTime = MyApplication.instance.getPlayerPrefs().getLong("last_play_time", 0);
        // Quiet period in hours. It is 12 unless all three offline-earning arguments are positive.
        // Example: at level 10 with offlineEarnLevel 20 and offlineEarnTimer 6, the threshold is 6
        // h = 21,600,000 ms.
        long cutLine = 12;
        if (offlineEarnLevel > 0 && offlineEarnTimer > 0 && offlineEarnTimerB > 0) {
            if (mCurLevel < offlineEarnLevel) {
                cutLine = offlineEarnTimer;
            } else {
                cutLine = offlineEarnTimerB;
            }
        }
        // Never notifies while the activity runs or before the quiet period has passed; a missing
        // last_play_time reads as 0, which always counts as long enough.
        if (UnityPlayerActivity.mIsRunning
                || System.currentTimeMillis() - lastPlayingTime <= cutLine * 60 * 60 * 1000l) {
            return false;
        }
        // Within one process the roll happens at most once per calendar day. After a restart
        // sCalculatedProbability is false again, so the same day can be rolled once more.
        if (sCalculatedProbability && Utility.isSameDay(PrefUtils.getLong(context,
                "last_calc_probability"), System.currentTimeMillis())) {
            return false;
        } else {
            sCalculatedProbability = true;
            PrefUtils.putLong(context, "last_calc_probability", System.currentTimeMillis());
            // nextFloat is in [0, 1), so a chance of 1 always passes and the 0.1 floor passes
            // about one time in ten.
            if (new Random().nextFloat() < sNextNotificationChance) {
                return true;
            } else {
                return false;
            }
        }

    }

    public static int getNtfType() {
        // Signs of being stuck take priority: five or more misses, more than two wrong answers, or
        // any hint use yields the answer category regardless of level.
        if (sMissCount >= 5 || sWrongCount > 2 || sHintCount > 0) {
            return NTF_CATEGORY_ANSWER;
        } else if (mCurLevel >= 30) {
            Random random = new Random();
            // Values 0–6 of nextInt(10) give offline earning and 7–9 give remind-back, a 70/30
            // split for players at level 30 or above.
            int iRd = random.nextInt(10);
            if (iRd < 7) {
                return NTF_CATEGORY_OFFLINE_EARNING;
            } else {
                return NTF_CATEGORY_REMIND_BACK;
            }
        }
        return NTF_CATEGORY_WORD_REMIND;
    }

    /**
     * Each branch picks one of its text variants at random and posts it. The default branch serves
     * REMIND_BACK and any unknown type, choosing among five texts.
     */
    public static void showNtfOfType(int type) {
        String title;
        Random random;
        String content;
        switch (type) {
            case NTF_CATEGORY_ANSWER:
                title = MyApplication.instance.getString(R.string.answer_notify_title);
                random = new Random();
                int answerRd = random.nextInt(2);
                if(answerRd<1){
                    // The recorded answer is passed as the format argument of the string resource.
                    content = MyApplication.instance.getString(R.string.answer_notify_content_1, sAnswer);
                }else{
                    content = MyApplication.instance.getString(R.string.answer_notify_content_2, sAnswer);
                }
                
                NotificationShower.showNotification(MyApplication.instance, type, title, content);
                break;
            case NTF_CATEGORY_WORD_REMIND:
                title = MyApplication.instance.getString(R.string.word_remind_notify_title);
                random = new Random();
                int wordRemindRd = random.nextInt(2);
                if(wordRemindRd<1){
                    content = MyApplication.instance.getString(R.string.word_remind_notify_content_1);
                }else{
                    content = MyApplication.instance.getString(R.string.word_remind_notify_content_2);
                }
                NotificationShower.showNotification(MyApplication.instance, type, title, content);
                break;
            case NTF_CATEGORY_OFFLINE_EARNING:
                title = MyApplication.instance.getString(R.string.offline_eran_notify_title);
                
                random = new Random();
                int offOneHourRd = random.nextInt(2);
                if(offOneHourRd<1){
                    // "100M" is the fallback amount when no reward has been recorded in this
                    // process.
                    content = MyApplication.instance.getString(R.string.offline_eran_notify_content_1,
                            TextUtils.isEmpty(mOneHourMoney) ? "100M" : mOneHourMoney);
                }else{
                    content = MyApplication.instance.getString(R.string.offline_eran_notify_content_2,
                            TextUtils.isEmpty(mOneHourMoney) ? "100M" : mOneHourMoney);
                }
                NotificationShower.showNotification(MyApplication.instance, type, title, content);
                break;
            default:
                title = MyApplication.instance.getString(R.string.remind_notify_title);
                int[] remindNotifyId = new int[]{R.string.remind_notify_content_1,R.string.remind_notify_content_2,
                        R.string.remind_notify_content_3,R.string.remind_notify_content_4,
                        R.string.remind_notify_content_5};
                random = new Random();
                int remindIdIndex = random.nextInt(remindNotifyId.length);
                content = MyApplication.instance.getString(remindNotifyId[remindIdIndex]);
                NotificationShower.showNotification(MyApplication.instance, type, title, content);
                break;
        }
    }
    
    /**
     * Example: 1 → 0.7 → 0.49 → 0.343 → 0.24 → 0.168 → 0.118 → 0.082, clamped to 0.1, so seven
     * ignores reach the floor. The value is persisted so Init restores it.
     */
    public static void reduceProbability() {
        sNextNotificationChance *= 0.7f;
        if (sNextNotificationChance < 0.1f) {
            sNextNotificationChance = 0.1f;
        }
        MyApplication.instance.getPlayerPrefs().edit().putFloat("notif_probability",
                sNextNotificationChance).apply();
    }

    public static void ignoreNotification() {
        reduceProbability();
    }

    /**
     * The type argument is not used; the stuck-player text is returned for every type.
     */
    public static String getNotificationText(Context context, int type) {
        return getMissUserText(context);
    }

    /**
     * Chooses the text array by answer length. Answers of three letters or fewer use the short
     * array and are shown whole. Longer answers have their last letter masked, e.g. "LINK" becomes
     * "LIN_". Only the first string of the array is used, as a format.
     */
    private static String getMissUserText(Context context) {
        int textId = R.array.notification_stuck_word_short;
        String shownAnswer = sAnswer;
        if (sAnswer.length() == 4) {
            textId = R.array.notification_stuck_word_four;
            shownAnswer = sAnswer.substring(0, sAnswer.length() - 1) + "_";
        } else if (sAnswer.length() >= 5) {
            textId = R.array.notification_stuck_word_long;
            shownAnswer = sAnswer.substring(0, sAnswer.length() - 1) + "_";
        }
        String[] texts = context.getResources().getStringArray(textId);
        return String.format(texts[0], shownAnswer);
    }

    private static String getNormalText(Context context) {
        String[] normal =
                context.getResources().getStringArray(R.array.notification_normal_user);
        return normal[0];
    }

    /**
     * Restores the full show chance only when this session was opened from a notification,
     * rewarding engagement after a tap.
     */
    public static void recordFirstOperationFromNtf() {
        if (sIsFromNotification) {
            sNextNotificationChance = 1f;
            MyApplication.instance.getPlayerPrefs().edit().putFloat("notif_probability",
                    sNextNotificationChance).apply();
        }
    }

    /**
     * Mind the argument order: notUse is stored as the miss count and wrong as the wrong count.
     * The reward is held in memory only.
     */
    public static void recordCurrentStatus(int wrong, int notUse, int hint, int balance, int level,
                                           String answer, String letters, String reward) {
        SharedPreferences.Editor editor = MyApplication.instance.getPlayerPrefs().edit();
        editor.putInt("notif_miss_count", notUse).putInt("notif_wrong_count", wrong).putInt(
                "notif_use_hint", hint).putInt("notif_cur_level", level).putInt("notif_balance",
                balance).putString("notif_letters", letters).putString("notif_answer", answer)
                .apply();
        sMissCount = notUse;
        sWrongCount = wrong;
        sHintCount = hint;
        mCurLevel = level;
        sAnswer = answer;
        sLetters = letters;
        sBalance = balance;
        mOneHourMoney = reward;
    }

    /**
     * The flag stays true for the rest of the process until Init resets it. Only answer
     * notifications request opening the word page.
     */
    public static void launchFromNotification(int type) {
        sIsFromNotification = true;
        mNotifyType = type;
        if(mNotifyType == NTF_CATEGORY_ANSWER){
            mShouldOpenWordPage = true;
        }else{
            mShouldOpenWordPage = false;
        }
    }

    public static boolean isFromNotification(){
        return sIsFromNotification;
    }


    /**
     * One-shot read: the flag is cleared, so a second call returns false until the next launch
     * from a notification.
     */
    public static boolean shouldOpenWordPage(){
        boolean result = mShouldOpenWordPage;
        mShouldOpenWordPage = false;
        return result;
    }
    
    public static boolean isNotificationOn(){
        // Notifications count as on when the preference has never been written.
        return MyApplication.instance.getPlayerPrefs().getBoolean("OPEN_NTF",true);
    }
    
    public static void setIsNotificationOn(int isOn){
        // Only 1 turns notifications on; any other value turns them off.
        MyApplication.instance.getPlayerPrefs().edit().putBoolean("OPEN_NTF",isOn == 1).apply();
    }
}
