package com.dralatro.textbook.model;

import com.dream.synclearning.paper.Children;
import com.dream.synclearning.paper.PaperContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The questions being answered and each one's answer state. A question is a JSON object:
 * {"id", "type" (1 choice, graded by the app; 2 answered freely, rated by the user), "category",
 * "from", "content", "options" [text], "answer" [option letters], "analysis", "score" (tenths)}.
 * Each question is one page and has one answer.
 */
public class Question {

    /**
     * One shared instance for the whole app. Each setQuestion replaces its contents, so Items
     * taken earlier are no longer in its lists.
     */
    private static final Question instance = new Question();

    /**
     * items, answerInfos and keys are filled together in add, so one index means the same question
     * in all three.
     */
    private final ArrayList<Item> items = new ArrayList<Item>();
    private final ArrayList<Item.AnswerInfo> answerInfos = new ArrayList<Item.AnswerInfo>();
    /** The part of the paper each question stands in. */
    private final ArrayList<String> keys = new ArrayList<String>();

    public static Question getInstance() {
        return instance;
    }

    /**
     * Takes the questions of the paper's parts, in order, or, with no paper, those of the array.
     */
    public void setQuestion(JSONArray array, PaperContent paperContent) {
        // All three lists are cleared together to keep their indexes aligned.
        items.clear();
        answerInfos.clear();
        keys.clear();
        // A paper wins over the array when both are given; with neither, the lists stay empty.
        if (paperContent != null) {
            addChildren(paperContent.childrenList);
        } else if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                add(array.optJSONObject(i), "");
            }
        }
    }

    /**
     * Depth first: a part's own questions come before those of its child parts, and each question
     * keys to the part holding it directly.
     */
    private void addChildren(ArrayList<Children> childrenList) {
        for (Children children : childrenList) {
            for (JSONObject json : children.qstList) {
                add(json, children.name);
            }
            addChildren(children.childrenList);
        }
    }

    private void add(JSONObject json, String key) {
        // Null entries are skipped, so indexes count only questions actually added.
        if (json != null) {
            Item item = new Item(json);
            items.add(item);
            answerInfos.add(item.getAnswerInfo());
            keys.add(key);
        }
    }

    public int getQuestionCount() {
        return items.size();
    }

    public Item getQuestion(int index) {
        return items.get(index);
    }

    /**
     * The first question with this id, or null. A question without "id" has id "0".
     */
    public Item getQuestion(String id) {
        for (Item item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public String getQuestionId(int index) {
        return items.get(index).getId();
    }

    /** The live answer list, in answer-sheet order. */
    public ArrayList<Item.AnswerInfo> getAnswerInfo() {
        return answerInfos;
    }

    public String getAnswerKey(int index) {
        return keys.get(index);
    }

    /** The page of the question at this answer-sheet position. */
    public int getRealQuestionIdex(int position) {
        // Gives -1 when the item is not in items. It differs from position only if the live answer
        // list has been reordered.
        return items.indexOf(answerInfos.get(position).item);
    }

    public static class Item {
        private final JSONObject json;
        private final AnswerInfo answerInfo;

        Item(JSONObject json) {
            this.json = json;
            answerInfo = new AnswerInfo(this);
        }

        public String getId() {
            return "" + json.optInt("id");
        }

        public int getCategory() {
            return json.optInt("category");
        }

        public int getType() {
            return json.optInt("type");
        }

        public int getfrom() {
            return json.optInt("from");
        }

        public JSONObject getJson() {
            return json;
        }

        public AnswerInfo getAnswerInfo() {
            return answerInfo;
        }

        public static class AnswerInfo {
            private final Item item;
            private boolean isAnswered;
            private boolean isAnswerRight;
            private boolean isEnableCheckAnswer;
            private boolean isSelfRating;
            private int score;
            private int answerTime;
            private String[] userAnswers = new String[0];

            AnswerInfo(Item item) {
                this.item = item;
                // Only type 1 is graded by the app; other types wait for rate().
                isEnableCheckAnswer = item.getType() == 1;
            }

            /**
             * The user's answer. A choice is graded at once: full score when it equals the key,
             * none otherwise; a free answer waits for the user's rating.
             */
            public void answer(String[] answers, int seconds) {
                // An empty answer clears isAnswered, and for a graded question it also sets the
                // score to 0.
                userAnswers = answers;
                answerTime = seconds;
                isAnswered = answers.length > 0;
                if (isEnableCheckAnswer) {
                    JSONArray key = item.json.optJSONArray("answer");
                    // A missing "answer" key is read as an empty key. That can never match,
                    // because an empty answer does not count as answered.
                    String[] keyAnswers = new String[key == null ? 0 : key.length()];
                    for (int i = 0; i < keyAnswers.length; i++) {
                        keyAnswers[i] = key.optString(i);
                    }
                    // Arrays.equals compares in order, so {"B","A"} does not match the key
                    // {"A","B"}. The page sends checked letters in option order.
                    isAnswerRight = isAnswered && Arrays.equals(answers, keyAnswers);
                    score = isAnswerRight ? getQuestionScore() : 0;
                }
            }

            /** The user's own score for a free answer; full score counts as right. */
            public void rate(int userScore) {
                // Clamped to 0 through the question's score. With score 30, rate(45) stores 30 and
                // counts as right, and rate(-5) stores 0. A question scored 0 counts as right on
                // any rating.
                score = Math.max(0, Math.min(userScore, getQuestionScore()));
                isSelfRating = true;
                isAnswerRight = score == getQuestionScore();
            }

            public boolean isAnswered() {
                return isAnswered;
            }

            public boolean isAnswerRight() {
                return isAnswerRight;
            }

            public boolean isEnableCheckAnswer() {
                return isEnableCheckAnswer;
            }

            public boolean isSelfRating() {
                return isSelfRating;
            }

            public int getScore() {
                return score;
            }

            public int getQuestionScore() {
                return item.json.optInt("score");
            }

            public int getAnswerTime() {
                return answerTime;
            }

            public String[] getUserAnswers() {
                return userAnswers;
            }

            public void setIsAnswered(boolean isAnswered) {
                this.isAnswered = isAnswered;
            }

            public void setIsAnswerRight(boolean isAnswerRight) {
                this.isAnswerRight = isAnswerRight;
            }

            public void setIsEnableCheckAnswer(boolean isEnableCheckAnswer) {
                this.isEnableCheckAnswer = isEnableCheckAnswer;
            }

            public void setAnswerTime(int answerTime) {
                this.answerTime = answerTime;
            }
        }
    }
}
