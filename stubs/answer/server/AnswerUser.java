// Stands in for the app's backend: one user's account and progress.
package answer.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user of the backend: a WeChat account (made by wxLogin) or a guest keyed by its device.
 * Money is kept in cents.
 */
final class AnswerUser {
    final String userId;
    final String uuid;
    final boolean guest;
    /** The guest's device, or the WeChat account's key. */
    final String key;
    String openId = "";
    String nickName;
    String iconPath = "";
    String token;

    long cents;
    int streak;
    int lostStreak;
    int todayCorrect;
    int totalCorrect;
    /** Right answers within the current level, 1..LEVEL_SIZE once the level has begun. */
    int levelCorrect;
    int level;
    LocalDate lastDay;
    int loginDays;
    long luckDrawUntil;
    long canOutUntil;
    long canOutCents;
    String approveStatus = "0";
    int uploads;

    /** Questions served and not answered yet, once per serving. */
    final List<String> pending = new ArrayList<>();
    int cursor;
    int currentQuestionId;
    final Set<Integer> completedTasks = new HashSet<>();
    final Set<Integer> adRewardedTasks = new HashSet<>();
    final long[] redOpenAt = new long[AnswerBackend.RED_ENVELOPES];
    final Map<String, Integer> statistics = new HashMap<>();

    AnswerUser(String userId, String uuid, boolean guest, String key, long now) {
        this.userId = userId;
        this.uuid = uuid;
        this.guest = guest;
        this.key = key;
        for (int i = 0; i < redOpenAt.length; i++) {
            redOpenAt[i] = now + (i + 1) * AnswerBackend.RED_ENVELOPE_STEP_MS;
        }
    }

    /** Counts a day of use: consecutive days raise continueLoginTimes, a gap starts it again. */
    void visit(LocalDate today) {
        if (today.equals(lastDay)) {
            return;
        }
        loginDays = lastDay != null && lastDay.plusDays(1).equals(today) ? loginDays + 1 : 1;
        todayCorrect = 0;
        lastDay = today;
    }

    /** The total of right answers at which the current level is complete. */
    int levelTarget() {
        return totalCorrect - levelCorrect + AnswerBackend.LEVEL_SIZE;
    }

    /** UserBean. */
    JsonObject toJson(long now, boolean wxLoggedIn) {
        boolean luckDraw = now < luckDrawUntil;
        boolean canOut = now < canOutUntil;
        JsonObject o = new JsonObject();
        o.addProperty("canOutMoneyRestTime", canOut ? (canOutUntil - now) / 1000 : 0);
        o.addProperty("continueTime", streak);
        o.addProperty("currentMoney", AnswerBackend.yuan(cents));
        o.addProperty("currentQuestionId", currentQuestionId);
        o.addProperty("iconPath", iconPath);
        o.addProperty("level", String.valueOf(level));
        o.addProperty("luckDrawRestTime", luckDraw ? (luckDrawUntil - now) / 1000 : 0);
        o.addProperty("openId", openId);
        o.addProperty("showCanOutMoney", canOut ? "1" : "0");
        o.addProperty("showLuckDraw", luckDraw ? "1" : "0");
        o.addProperty("todayCorrectCount", todayCorrect);
        o.addProperty("totalCorrectCount", totalCorrect);
        o.addProperty("userId", userId);
        o.addProperty("uuid", uuid);
        o.addProperty("nikeName", nickName);
        o.addProperty("canOutMoney", canOut ? AnswerBackend.yuan(canOutCents) : 0.0);
        o.addProperty("questionLevel", levelTarget());
        o.addProperty("continueLoginTimes", loginDays);
        o.addProperty("payStatus", "0");
        o.addProperty("approveStatus", approveStatus);
        o.addProperty("guestStatus", guest ? "0" : "1");
        o.addProperty("wxLoginStatus", wxLoggedIn ? "1" : "0");
        return o;
    }
}
