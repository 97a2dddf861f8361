package com.dream.synclearning.paper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One paper, the "data" of papers/{id}: {"id", "name", "time" (minutes), "score" (tenths of a
 * point), "children": [part]}.
 */
public class PaperContent {
    public int time;
    public int score;
    public ArrayList<Children> childrenList = new ArrayList<Children>();

    /** False when the paper has no parts. */
    public boolean parseJson(JSONObject json) {
        // Clearing first keeps a reused object from carrying parts of an earlier paper.
        childrenList.clear();
        try {
            // A missing "time" or "score" reads as 0.
            time = json.optInt("time");
            score = json.optInt("score");
            // getJSONArray throws when "children" is absent, so an absent list and an empty one
            // both give false.
            JSONArray children = json.getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                childrenList.add(new Children(children.getJSONObject(i)));
            }
            return childrenList.size() > 0;
        } catch (JSONException e) {
            // A failure partway through leaves no partial parts, though time and score keep what
            // was read.
            childrenList.clear();
            return false;
        }
    }
}
