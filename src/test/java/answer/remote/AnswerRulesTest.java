/*
 * Drives AnswerViewModel against the backend's stub question bank and checks the money, streak,
 * correct counts and levels it reports. rightAnswer looks a question up in the stub file; answer
 * turns a wanted outcome into choice A or B, sends it, and waits through runUntil until the
 * backend returns a SelectionBean or refuses. The single test fetches batches of five and answers
 * them in a fixed order, so each later assertion rests on the answers before it.
 */
package answer.remote;

import com.belranex.answer.AppTest;
import com.belranex.answer.model.QuestionItemBean;
import com.belranex.answer.model.SelectionBean;
import com.belranex.answer.model.UserBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The backend's answer rules, as the app's AnswerViewModel and AnswerRemoteRepository meet them. */
public class AnswerRulesTest extends AppTest {

    /** The right choice ("A" or "B") of a question, from the backend's question bank. */
    public static String rightAnswer(String questionId) {
        try {
            // The file is read again on each call and searched in order; an id not found ends in
            // the IllegalArgumentException below.
            for (JsonElement q : JsonParser.parseString(Files.readString(Paths.get("stubs/answer/server/questions.json"))).getAsJsonArray()) {
                if (q.getAsJsonObject().get("questionId").getAsString().equals(questionId)) {
                    return q.getAsJsonObject().get("answer").getAsString();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new IllegalArgumentException(questionId);
    }

    /** Answers through the view model; null when the backend refuses the answer. */
    public static SelectionBean answer(Consumer<BooleanSupplier> runUntil, AnswerViewModel viewModel, String questionId, boolean right) {
        // Only A and B are ever sent. Example: the right answer is B and right is false, so
        // ("B".equals("A") == false) holds and A, the wrong choice, is sent.
        String choice = rightAnswer(questionId).equals("A") == right ? "A" : "B";
        // Null means no reply yet; the refusal callback stores a string, so only a SelectionBean
        // counts as an accepted answer.
        Object[] out = {null};
        viewModel.checkAnswer(choice, questionId, r -> { out[0] = r; return Unit.INSTANCE; },
                () -> { out[0] = "refused"; return Unit.INSTANCE; });
        runUntil.accept(() -> out[0] != null);
        return out[0] instanceof SelectionBean ? (SelectionBean) out[0] : null;
    }

    @Test
    public void answersMoveMoneyStreakCountsAndLevel() {
        AnswerViewModel viewModel = new AnswerViewModel();
        List<QuestionItemBean> questions = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            viewModel.fetchQuestion(true, (bean, refresh) -> { questions.addAll(bean.getQuestions()); return Unit.INSTANCE; },
                    failed -> Unit.INSTANCE);
        }
        // Three fetches making 15 questions means five per batch.
        runUntil(() -> questions.size() == 15);

        assertFalse(answer(this::runUntil, viewModel, questions.get(0).getQuestionId(), false).getResult());
        UserBean user = viewModel.getUser().getValue();
        assertEquals(0.0, user.getCurrentMoney(), 0);
        assertEquals(0, user.getTotalCorrectCount());
        // The right choice for a question already answered wrong is refused.
        assertNull("a question is answered once", answer(this::runUntil, viewModel, questions.get(0).getQuestionId(), true));

        for (int i = 1; i <= 10; i++) {
            SelectionBean right = answer(this::runUntil, viewModel, questions.get(i).getQuestionId(), true);
            assertEquals(0.30, right.getMoney(), 0);
            // The bonus is 10% of 0.30, paid from the fifth right answer in a row.
            assertEquals("10% more from five in a row", i < 5 ? 0.0 : 0.03, right.getExtraMoney(), 0);
            assertEquals(i, right.getContinueTimes());
            assertEquals("ten right answers make a level", i == 10, right.getUpdateLevel());
        }
        user = viewModel.getUser().getValue();
        // 3.18 = 10 × 0.30, plus 0.03 for each of answers five to ten (6 × 0.03).
        assertEquals(3.18, user.getCurrentMoney(), 1e-9);
        assertEquals(10, user.getTotalCorrectCount());
        assertEquals(10, user.getTodayCorrectCount());
        assertEquals(10, user.getContinueTime());
        assertEquals("1", user.getLevel());
        assertEquals(10, user.getQuestionLevel());

        answer(this::runUntil, viewModel, questions.get(11).getQuestionId(), false);
        answer(this::runUntil, viewModel, questions.get(12).getQuestionId(), true);
        user = viewModel.getUser().getValue();
        assertEquals("a wrong answer ends the streak", 1, user.getContinueTime());
        // 3.48 = 3.18 + 0.30, with no bonus since the streak is back at 1.
        assertEquals(3.48, user.getCurrentMoney(), 1e-9);
        assertEquals("the next right answer starts the next level", 20, user.getQuestionLevel());

        for (int i = 0; i < 4; i++) { // the bank of 20 comes round again: the first 15 are served twice
            viewModel.fetchQuestion(true, (bean, refresh) -> { questions.addAll(bean.getQuestions()); return Unit.INSTANCE; },
                    failed -> Unit.INSTANCE);
        }
        runUntil(() -> questions.size() == 35);
        // Questions at indices 15 to 19 end the bank and 20 to 34 restart it, so this id is served
        // again at index 33.
        String twice = questions.get(13).getQuestionId();
        assertNotNull(answer(this::runUntil, viewModel, twice, true));
        assertNotNull("each serving is answered once", answer(this::runUntil, viewModel, twice, true));
        // A third answer is refused: two servings allow two answers.
        assertNull(answer(this::runUntil, viewModel, twice, true));
    }
}
