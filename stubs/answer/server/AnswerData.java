// Stands in for the app's backend: the data files it serves (question bank, switch settings, bullet screens, tasks, control file).
package answer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's data files, read once from the folder named by the system property
 * {@code answer.server.data} (default {@code stubs/answer/server}).
 */
final class AnswerData {

    /** One question of the bank with its right answer ("A" or "B"). */
    static final class Question {
        final String id;
        final String desc;
        final List<String> items;
        final String answer;
        final String videoUrl;
        final String coverUrl;

        Question(JsonObject o) {
            id = o.get("questionId").getAsString();
            desc = o.get("questionDesc").getAsString();
            items = new ArrayList<>();
            for (JsonElement item : o.getAsJsonArray("items")) {
                items.add(item.getAsString());
            }
            answer = o.get("answer").getAsString();
            videoUrl = o.get("musicUrl").getAsString();
            coverUrl = o.get("imgUrl").getAsString();
        }
    }

    /** A task: answer {@code count} questions right in all to earn {@code cents}. */
    static final class Task {
        final int no;
        final int count;
        final String desc;
        final long cents;

        Task(JsonObject o) {
            no = o.get("taskNo").getAsInt();
            count = o.get("taskCount").getAsInt();
            desc = o.get("taskDesc").getAsString();
            cents = Math.round(o.get("taskMoney").getAsDouble() * 100);
        }
    }

    final List<Question> questions = new ArrayList<>();
    final Map<String, Question> questionsById = new LinkedHashMap<>();
    final Map<String, JsonObject> switchesByType = new LinkedHashMap<>();
    final JsonArray bulletScreens;
    final Map<Integer, Task> tasks = new LinkedHashMap<>();
    final String control;

    AnswerData(Path dir) throws IOException {
        for (JsonElement e : read(dir.resolve("questions.json")).getAsJsonArray()) {
            Question q = new Question(e.getAsJsonObject());
            questions.add(q);
            questionsById.put(q.id, q);
        }
        for (JsonElement e : read(dir.resolve("switch.json")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            switchesByType.put(o.get("type").getAsString(), o);
        }
        bulletScreens = read(dir.resolve("bullets.json")).getAsJsonArray();
        for (JsonElement e : read(dir.resolve("tasks.json")).getAsJsonArray()) {
            Task t = new Task(e.getAsJsonObject());
            tasks.put(t.no, t);
        }
        control = new String(Files.readAllBytes(dir.resolve("player.json")), StandardCharsets.UTF_8);
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("answer.server.data", "stubs/answer/server"));
    }

    private static JsonElement read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
