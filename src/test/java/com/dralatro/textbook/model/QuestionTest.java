/*
 * Checks the parsers for papers and chapter items, and the Question singleton that flattens a
 * paper's questions and grades answers. The shared paper() fixture has two sections: the first
 * lists a choice question directly, and the second nests one free-answer question in a child
 * section. Each test calls setQuestion first, because the singleton keeps the questions from the
 * last call.
 */
package com.dralatro.textbook.model;

import com.dralatro.textbook.chapter.ChapterItem;
import com.dream.synclearning.paper.PaperContent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /**
     * Type 1 with a two-part answer and a score of 40. The second fixture, type 2 with a score of
     * 60, makes up the rest of the paper's 100.
     */
    private static final String CHOICE = "{\"id\":1,\"type\":1,\"category\":3,\"from\":2,\"score\":40,"
            + "\"options\":[\"a\",\"b\"],\"answer\":[\"A\",\"B\"]}";
    private static final String FREE = "{\"id\":2,\"type\":2,\"score\":60,\"answer\":[\"x\"]}";

    private static PaperContent paper() throws Exception {
        PaperContent paper = new PaperContent();
        assertTrue(paper.parseJson(new JSONObject("{\"time\":45,\"score\":100,\"children\":["
                + "{\"name\":\"一\",\"qstList\":[" + CHOICE + "]},"
                + "{\"name\":\"二\",\"children\":[{\"name\":\"二.1\",\"qstList\":[" + FREE + "]}]}]}")));
        return paper;
    }

    @Test
    public void theParsersReadPapersSectionItemsAndQuestions() throws Exception {
        PaperContent paper = paper();
        assertEquals(45, paper.time);
        assertEquals(100, paper.score);
        assertEquals(2, paper.childrenList.size());
        assertEquals(1, paper.childrenList.get(1).childrenList.get(0).qstList.size());
        // Parsing fails for a paper that has no score and an empty or missing children list.
        assertFalse(new PaperContent().parseJson(new JSONObject("{\"time\":45,\"children\":[]}")));
        assertFalse(new PaperContent().parseJson(new JSONObject("{\"time\":45}")));

        ChapterItem item = new ChapterItem();
        assertTrue(item.parseJson(new JSONObject("{\"name\":\"练习\",\"type\":201}")));
        assertEquals("练习", item.name);
        assertEquals(201, item.type);
        assertFalse(new ChapterItem().parseJson(new JSONObject("{\"type\":0}")));

        // With no array, questions are gathered across nested sections in order. Index 1 is
        // therefore the free question, id "2", and its answer key is the name of the child section
        // that holds it.
        Question.getInstance().setQuestion(null, paper);
        assertEquals(2, Question.getInstance().getQuestionCount());
        assertEquals("2", Question.getInstance().getQuestionId(1));
        assertEquals("二.1", Question.getInstance().getAnswerKey(1));
        assertEquals(3, Question.getInstance().getQuestion("1").getCategory());
        assertNull(Question.getInstance().getQuestion("9"));

        // with no paper, the array's questions
        Question.getInstance().setQuestion(new JSONArray("[" + FREE + "]"), null);
        assertEquals(1, Question.getInstance().getQuestionCount());
        assertEquals(0, Question.getInstance().getRealQuestionIdex(0));
    }

    @Test
    public void answersAreGradedOrWaitForTheUsersRating() throws Exception {
        Question.getInstance().setQuestion(null, paper());
        Question.Item.AnswerInfo choice = Question.getInstance().getAnswerInfo().get(0);
        Question.Item.AnswerInfo free = Question.getInstance().getAnswerInfo().get(1);
        assertTrue(choice.isEnableCheckAnswer());
        assertFalse(free.isEnableCheckAnswer());

        // Half the answer is wrong and scores 0. The full answer scores the whole 40, and the time
        // of the latest answer replaces the earlier 12.
        choice.answer(new String[]{"A"}, 12);
        assertTrue(choice.isAnswered());
        assertFalse(choice.isAnswerRight());
        assertEquals(0, choice.getScore());
        choice.answer(new String[]{"A", "B"}, 20);
        assertTrue(choice.isAnswerRight());
        assertEquals(40, choice.getScore());
        assertEquals(20, choice.getAnswerTime());

        free.answer(new String[]{"x"}, 5);
        assertFalse(free.isAnswerRight());
        // Answering a free question does not by itself mark it right; the user's rating decides. A
        // rating of 75 gives right and the full 60, while 30 gives wrong and a score of 30.
        free.rate(75);
        assertTrue(free.isSelfRating());
        assertEquals(60, free.getScore());
        assertTrue(free.isAnswerRight());
        free.rate(30);
        assertFalse(free.isAnswerRight());
        assertEquals(30, free.getScore());
    }
}
