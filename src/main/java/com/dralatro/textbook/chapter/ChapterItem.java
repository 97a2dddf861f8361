package com.dralatro.textbook.chapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a section's exercises (the "exex/section" answer). type 0 is a plain title, 200 an
 * item without rank and 201 an item ranked with stars.
 */
public class ChapterItem {
    public String name;
    public int type;

    /** False when the item has no name. */
    public boolean parseJson(JSONObject json) {
        // getString throws when "name" is missing, so the item is dropped; optInt gives type 0, a
        // plain title, when "type" is absent.
        try {
            name = json.getString("name");
            type = json.optInt("type");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
