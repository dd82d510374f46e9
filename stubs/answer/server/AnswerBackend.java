// Stands in for the app's backend: the accounts, answers, money and rewards behind every AnswerApi call.
package answer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The backend's state and rules. Callers hold the instance's lock around each request.
 * <ul>
 * <li>A right answer earns 0.30 yuan, plus a streak bonus of 10% from 5 in a row, 20% from 15, 30% from 30 and
 * 50% from 50 (the percentages the answer dialog shows); a wrong answer ends the streak.</li>
 * <li>A level is {@link #LEVEL_SIZE} right answers. Reaching it raises the level and opens a luck draw for
 * ten minutes; the next right answer starts the next level.</li>
 * <li>The luck draw pays 0.30 to 1.00 yuan: type "0" into the balance, or (one time in three) type "1",
 * a withdraw chance of that amount for ten minutes.</li>
 * <li>Watching a reward video (seeAd) pays 0.50 yuan; type "1" (revive) also restores the streak the last
 * wrong answer ended.</li>
 * <li>Red envelope n (1..10) opens n*10 minutes after the account is made, pays n*0.10 yuan and opens again a day
 * after it is claimed. A task pays its money once when completed and once more for the video watched after it.</li>
 * </ul>
 */
final class AnswerBackend {
    static final int LEVEL_SIZE = 10;
    static final int QUESTION_BATCH = 5;
    static final long ANSWER_CENTS = 30;
    static final long AD_CENTS = 50;
    static final int RED_ENVELOPES = 10;
    static final long RED_ENVELOPE_STEP_MS = 10 * 60 * 1000L;
    static final long RED_STEP_CENTS = 10;
    static final long RED_REOPEN_MS = 24 * 60 * 60 * 1000L;
    static final long CHANCE_MS = 10 * 60 * 1000L;
    static final long DRAW_MIN_CENTS = 30;
    static final long DRAW_MAX_CENTS = 100;

    private static final String[] RED_NAMES = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"};

    /** A request the backend turns down: its code and message go back in the response. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One uploaded file of a multipart request. */
    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private final AnswerData data;
    private final Path uploadDir;
    private final Random random = new Random();
    private final Map<String, AnswerUser> tokens = new HashMap<>();
    private final Map<String, AnswerUser> accounts = new HashMap<>();
    private final Map<String, AnswerUser> guests = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    /** Devices that a WeChat login came from: their guests must log in again. */
    private final Set<String> wxDevices = new HashSet<>();
    private int lastUserId;

    AnswerBackend(AnswerData data, Path uploadDir) {
        this.data = data;
        this.uploadDir = uploadDir;
    }

    static double yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).doubleValue();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s) throws Refused {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw new Refused(400, "编号错误");
        }
    }

    /** The user a request acts for: the token's account, or without a token the guest of its device. */
    AnswerUser identify(String token, String device) throws Refused {
        AnswerUser user;
        if (!blank(token)) {
            user = tokens.get(token);
            if (user == null) {
                throw new Refused(401, "登录已失效，请重新登录");
            }
        } else {
            if (blank(device)) {
                throw new Refused(400, "缺少设备信息");
            }
            user = guests.get(device);
            if (user == null) {
                user = newUser(true, device);
                guests.put(device, user);
            }
        }
        user.visit(LocalDate.now());
        return user;
    }

    private AnswerUser newUser(boolean guest, String key) {
        lastUserId++;
        return new AnswerUser(String.valueOf(lastUserId), String.valueOf(10000000 + lastUserId), guest, key,
                System.currentTimeMillis());
    }

    JsonObject wxLogin(String code, String deviceId, String device) throws Refused {
        if (blank(code)) {
            throw new Refused(400, "缺少登录code");
        }
        if (!usedCodes.add(code)) {
            throw new Refused(201, "登录code已使用");
        }
        // the WeChat account is the phone's: the same device logs in to the same account
        String key = blank(deviceId) ? "code:" + code : "device:" + deviceId;
        AnswerUser user = accounts.get(key);
        if (user == null) {
            user = newUser(false, key);
            user.openId = "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            user.nickName = "微信用户" + user.uuid.substring(user.uuid.length() - 4);
            user.iconPath = "http://127.0.0.1/answer/avatar/user" + user.userId + ".png";
            accounts.put(key, user);
        }
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user);
        if (!blank(device)) {
            wxDevices.add(device);
        }
        user.visit(LocalDate.now());
        JsonObject o = new JsonObject();
        o.addProperty("userId", user.userId);
        o.addProperty("authorization", user.token);
        return o;
    }

    JsonObject userInfo(AnswerUser user) {
        return user.toJson(System.currentTimeMillis(), !user.guest || wxDevices.contains(user.key));
    }

    JsonObject questions(AnswerUser user) throws Refused {
        List<AnswerData.Question> bank = data.questions;
        if (bank.isEmpty()) {
            throw new Refused(201, "暂无题目");
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < QUESTION_BATCH; i++) {
            AnswerData.Question q = bank.get(user.cursor % bank.size());
            user.cursor++;
            if (i == 0) {
                user.currentQuestionId = number(q.id);
            }
            user.pending.add(q.id);
            JsonObject item = new JsonObject();
            item.addProperty("musicUrl", q.videoUrl);
            item.addProperty("imgUrl", q.coverUrl);
            item.addProperty("questionId", q.id);
            item.addProperty("questionDesc", q.desc);
            JsonArray choices = new JsonArray();
            for (String choice : q.items) {
                choices.add(choice);
            }
            item.add("items", choices);
            item.addProperty("questionLevel", String.valueOf(LEVEL_SIZE));
            item.addProperty("correctCount", String.valueOf(user.levelCorrect));
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("questionLevel", String.valueOf(LEVEL_SIZE));
        o.addProperty("correctCount", String.valueOf(user.levelCorrect));
        o.add("questions", items);
        return o;
    }

    static int streakBonusPercent(int streak) {
        if (streak >= 50) return 50;
        if (streak >= 30) return 30;
        if (streak >= 15) return 20;
        if (streak >= 5) return 10;
        return 0;
    }

    JsonObject checkSelection(AnswerUser user, String selection, String questionId) throws Refused {
        String id = blank(questionId) ? String.valueOf(user.currentQuestionId) : questionId;
        AnswerData.Question q = data.questionsById.get(id);
        if (q == null) {
            throw new Refused(201, "题目不存在");
        }
        if (!"A".equals(selection) && !"B".equals(selection)) {
            throw new Refused(400, "请选择A或B");
        }
        if (!user.pending.remove(id)) {
            throw new Refused(201, "本题答过了");
        }
        boolean right = q.answer.equals(selection);
        long money = 0;
        long extra = 0;
        boolean levelUp = false;
        if (right) {
            if (user.levelCorrect >= LEVEL_SIZE) {
                user.levelCorrect = 0;
            }
            user.levelCorrect++;
            user.totalCorrect++;
            user.todayCorrect++;
            user.streak++;
            money = ANSWER_CENTS;
            extra = ANSWER_CENTS * streakBonusPercent(user.streak) / 100;
            user.cents += money + extra;
            if (user.levelCorrect == LEVEL_SIZE) {
                user.level++;
                levelUp = true;
                user.luckDrawUntil = System.currentTimeMillis() + CHANCE_MS;
            }
        } else {
            user.lostStreak = user.streak;
            user.streak = 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", right);
        o.addProperty("money", yuan(money));
        o.addProperty("extraMoney", yuan(extra));
        o.addProperty("continueTimes", user.streak);
        o.addProperty("updateLevel", levelUp);
        return o;
    }

    JsonObject openLuckDraw(AnswerUser user) throws Refused {
        long now = System.currentTimeMillis();
        if (now >= user.luckDrawUntil) {
            throw new Refused(201, "暂无抽奖机会");
        }
        user.luckDrawUntil = 0;
        long cents = DRAW_MIN_CENTS + random.nextInt((int) (DRAW_MAX_CENTS - DRAW_MIN_CENTS + 1));
        String type;
        if (random.nextInt(3) == 0) {
            type = "1";
            user.canOutCents = cents;
            user.canOutUntil = now + CHANCE_MS;
        } else {
            type = "0";
            user.cents += cents;
        }
        JsonObject o = new JsonObject();
        o.addProperty("money", yuan(cents));
        o.addProperty("type", type);
        return o;
    }

    JsonObject tenRedEnvelope(AnswerUser user) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < RED_ENVELOPES; i++) {
            o.addProperty(RED_NAMES[i] + "WaitTime", user.redOpenAt[i]);
        }
        return o;
    }

    JsonObject unfinishedTasks(AnswerUser user) {
        JsonArray list = new JsonArray();
        for (AnswerData.Task task : data.tasks.values()) {
            if (user.completedTasks.contains(task.no)) {
                continue;
            }
            JsonObject t = new JsonObject();
            t.addProperty("taskCount", task.count);
            t.addProperty("taskDesc", task.desc);
            t.addProperty("taskMoney", yuan(task.cents));
            t.addProperty("taskNo", task.no);
            t.addProperty("totalCorrect", Math.min(user.totalCorrect, task.count));
            list.add(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCorrect", user.totalCorrect);
        o.add("userTaskList", list);
        return o;
    }

    private AnswerData.Task task(String taskNo) throws Refused {
        AnswerData.Task task = data.tasks.get(number(taskNo));
        if (task == null) {
            throw new Refused(201, "任务不存在");
        }
        return task;
    }

    String completeTask(AnswerUser user, String taskNo) throws Refused {
        AnswerData.Task task = task(taskNo);
        if (user.completedTasks.contains(task.no)) {
            throw new Refused(201, "任务已领取");
        }
        if (user.totalCorrect < task.count) {
            throw new Refused(201, "还差" + (task.count - user.totalCorrect) + "题完成任务");
        }
        user.completedTasks.add(task.no);
        user.cents += task.cents;
        return String.valueOf(yuan(task.cents));
    }

    String seeAdRedOrTask(AnswerUser user, String no, String type) throws Refused {
        long cents;
        if ("1".equals(type)) {
            int n = number(no);
            if (n < 1 || n > RED_ENVELOPES) {
                throw new Refused(201, "红包不存在");
            }
            long now = System.currentTimeMillis();
            if (now < user.redOpenAt[n - 1]) {
                throw new Refused(201, "红包还未到领取时间");
            }
            user.redOpenAt[n - 1] = now + RED_REOPEN_MS;
            cents = n * RED_STEP_CENTS;
        } else if ("2".equals(type)) {
            AnswerData.Task task = task(no);
            if (!user.completedTasks.contains(task.no)) {
                throw new Refused(201, "任务未完成");
            }
            if (!user.adRewardedTasks.add(task.no)) {
                throw new Refused(201, "奖励已领取");
            }
            cents = task.cents;
        } else {
            throw new Refused(400, "类型错误");
        }
        user.cents += cents;
        return String.valueOf(yuan(cents));
    }

    String seeAd(AnswerUser user, String type) throws Refused {
        if ("1".equals(type)) {
            user.streak = Math.max(user.streak, user.lostStreak);
            user.lostStreak = 0;
        } else if (!"2".equals(type)) {
            throw new Refused(400, "类型错误");
        }
        user.cents += AD_CENTS;
        return String.valueOf(yuan(AD_CENTS));
    }

    String statistic(AnswerUser user, String correct, String type) {
        return String.valueOf(user.statistics.merge(type + ":" + correct, 1, Integer::sum));
    }

    String upload(AnswerUser user, List<Upload> files) throws Refused, IOException {
        if (files.isEmpty()) {
            throw new Refused(400, "没有上传文件");
        }
        StringBuilder names = new StringBuilder();
        for (Upload file : files) {
            user.uploads++;
            String name = user.userId + "-" + user.uploads + "-" + file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(uploadDir.resolve(name), file.bytes);
            names.append(names.length() == 0 ? "" : ",").append(name);
        }
        user.approveStatus = "1";
        return names.toString();
    }

    String deleteSelf(AnswerUser user) {
        if (user.guest) {
            guests.remove(user.key);
        } else {
            accounts.remove(user.key);
            tokens.remove(user.token);
        }
        return user.userId;
    }

    JsonObject switchFor(String type) throws Refused {
        JsonObject o = data.switchesByType.get(type);
        if (o == null) {
            throw new Refused(201, "没有该渠道的设置");
        }
        return o.deepCopy();
    }

    JsonArray bulletScreens() {
        return data.bulletScreens.deepCopy();
    }

    String control() {
        return data.control;
    }
}
