/*
 * Tests the task tab. The tab lists tasks from the backend, tells the user how many more right
 * answers a task needs, pays a finished task once, and hides the task dot when the last one is
 * claimed. answerRight is shared with other tests: it reads the right answers from the backend's
 * question file and answers through the view model. The rows helper feeds task lists straight into
 * the view model and sums up the resulting items. It is used to check which rows appear and what
 * count the footer shows.
 */
package com.belranex.answer.task;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belranex.answer.AppTest;
import com.belranex.answer.main.MainFragment;
import com.belranex.answer.main.SplashActivity;
import com.belranex.answer.model.QuestionItemBean;
import com.belranex.answer.model.UserTask;
import com.ddjs.dwdsp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import answer.remote.AnswerViewModel;
import answer.server.AnswerServer;
import app.task.holder.ItemType;
import app.task.holder.ListItem;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskTest extends AppTest {
    /** Answers n questions right through the view model, as the video tab does (the right answers from the bank). */
    public static void answerRight(AnswerViewModel vm, int n, Consumer<BooleanSupplier> until) throws IOException {
        Map<String, String> answers = new HashMap<>();
        for (JsonElement q : JsonParser.parseReader(new FileReader("stubs/answer/server/questions.json")).getAsJsonArray()) {
            answers.put(q.getAsJsonObject().get("questionId").getAsString(), q.getAsJsonObject().get("answer").getAsString());
        }
        while (n > 0) {
            List<QuestionItemBean> served = new ArrayList<>();
            vm.fetchQuestion(false, (q, next) -> {
                served.addAll(q.getQuestions());
                return Unit.INSTANCE;
            }, e -> Unit.INSTANCE);
            until.accept(() -> !served.isEmpty());
            for (QuestionItemBean q : served.subList(0, Math.min(served.size(), n))) {
                List<Object> checked = new ArrayList<>();
                vm.checkAnswer(answers.get(q.getQuestionId()), q.getQuestionId(), result -> {
                    checked.add(result);
                    return Unit.INSTANCE;
                }, () -> Unit.INSTANCE);
                until.accept(() -> !checked.isEmpty());
                n--;
            }
        }
    }

    private TaskFragment openTaskTab(Activity main) {
        main.findViewById(R.id.cl_task_parent).performClick();
        MainFragment host = (MainFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        // The tab counts as loaded only once it holds more than one item, that is, more than the
        // first row.
        runUntil(() -> host.taskFragment != null && host.taskFragment.items.size() > 1);
        return host.taskFragment;
    }

    /**
     * Reads the holder at that position, so the row has to be laid out on screen already.
     */
    private static View button(TaskFragment tasks, int position) {
        RecyclerView list = tasks.getView().findViewById(R.id.rv_task);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_common_withdraw);
    }

    @Test
    public void taskTabListsTasksAndClaimsAFinishedOne() throws IOException {
        agree();
        Activity main = launch(SplashActivity.class);
        TaskFragment tasks = openTaskTab(main);
        // At the start, the divide task shows 0 of 1000 and the 10-answer task shows 0 of 10, both
        // unfinished.
        assertTrue(texts(main).contains("答题瓜分100万现金\n0/1000\n未完成\n累计答对10道题\nx0.5元\n0/10\n未完成"));
        // Position 2 is the 10-answer task. Tapping it while unfinished only gives a toast with
        // the number still missing.
        button(tasks, 2).performClick();
        assertEquals("还差10题完成任务", ShadowToast.getTextOfLatestToast());

        AnswerViewModel vm = tasks.getViewModel();
        answerRight(vm, 10, this::runUntil);
        runUntil(() -> texts(main).contains("10/10\n领取奖励"));
        double before = vm.getUser().getValue().getCurrentMoney();
        // The looper runs for a second between the list turning claimable and the tap.
        run(1000);
        button(tasks, 2).performClick();
        runUntil(() -> !texts(main).contains("累计答对10道题"));
        // A claim pays the task's 0.5 yuan and drops the row from the list.
        assertEquals(before + 0.5, vm.getUser().getValue().getCurrentMoney(), 0.001);

        List<String> again = new ArrayList<>();
        // Claiming task 2 again through the view model has to hit the refusal callback.
        vm.completedTask("2", () -> {
            again.add("claimed");
            return Unit.INSTANCE;
        }, () -> {
            again.add("refused");
            return Unit.INSTANCE;
        });
        runUntil(() -> !again.isEmpty());
        assertEquals("a task completes once", "refused", again.get(0));
    }

    @Test
    public void claimingTheLastTaskHidesTheTaskDot() throws Throwable {
        // A private data folder holds the usual data files plus a one-task list, so claiming that
        // task leaves none.
        Path data = Files.createTempDirectory("answer-data"); // a backend with one task
        for (String name : new String[]{"questions.json", "switch.json", "bullets.json", "player.json"}) {
            Files.copy(Paths.get("stubs/answer/server", name), data.resolve(name));
        }
        Files.write(data.resolve("tasks.json"), "[{taskNo: 2, taskCount: 1, taskDesc: '累计答对1道题', taskMoney: 0.5}]".getBytes(StandardCharsets.UTF_8));
        // The data folder property is set only around the start call and is cleared right after,
        // so that other servers use the default data.
        System.setProperty("answer.server.data", data.toString());
        AnswerServer server = AnswerServer.start(0);
        System.clearProperty("answer.server.data");
        agree();
        withBackend(server.getBaseUrl(), () -> {
            Activity main = launch(SplashActivity.class);
            TaskFragment tasks = openTaskTab(main);
            answerRight(tasks.getViewModel(), 1, this::runUntil);
            View dot = main.findViewById(R.id.view_task_point);
            runUntil(() -> dot.getVisibility() == View.VISIBLE);
            run(1000);
            // With a single task, its row sits at position 1.
            button(tasks, 1).performClick();
            runUntil(() -> dot.getVisibility() == View.GONE);
        });
        server.stop();
    }

    /** The rows (Next level, Divide money, Common) and the footer's count for (taskCount, totalCorrect) pairs. */
    private static String rows(TaskFragment tasks, int... countAndCorrect) {
        ArrayList<UserTask> list = new ArrayList<>();
        for (int i = 0; i < countAndCorrect.length; i += 2) {
            list.add(new UserTask(countAndCorrect[i], "", 1.0, i / 2 + 1, countAndCorrect[i + 1]));
        }
        tasks.getViewModel().getUserTasks().setValue(list);
        StringBuilder out = new StringBuilder();
        for (ListItem item : tasks.items) {
            out.append(item.getType() == ItemType.FOOTER ? item.getData() : item.getType().name().charAt(0)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void taskListAndFooterCountForEachCase() {
        agree();
        TaskFragment tasks = openTaskTab(launch(SplashActivity.class));
        // A finished divide task leaves no footer.
        assertEquals("N D 995", rows(tasks, 1000, 5));
        assertEquals("N D", rows(tasks, 1000, 1000));
        // The footer counts toward the first unfinished common task, and when all common tasks are
        // done it falls back to the divide task. For example, 10 - 3 = 7, 30 - 12 = 18, 60 - 35 =
        // 25, and 1000 - 70 = 930.
        assertEquals("none finished", "N D C C 7", rows(tasks, 1000, 3, 10, 3, 30, 3));
        assertEquals("the one after the last finished", "N D C C C 18", rows(tasks, 1000, 12, 10, 10, 30, 12, 60, 12));
        assertEquals("N D C C C 25", rows(tasks, 1000, 35, 10, 10, 30, 30, 60, 35));
        assertEquals("all but the first finished", "N D C C 930", rows(tasks, 1000, 70, 10, 10, 60, 60));
        assertEquals(View.GONE, tasks.getView().findViewById(R.id.iv_empty).getVisibility());
        // An empty list shows the empty image and hides the content.
        rows(tasks);
        assertEquals(View.VISIBLE, tasks.getView().findViewById(R.id.iv_empty).getVisibility());
        assertEquals(View.GONE, tasks.getView().findViewById(R.id.cl_content).getVisibility());
    }
}
