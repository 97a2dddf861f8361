/*
 * Holds one book's catalog entry parsed from a JSON object. parseJson first resets the lists, the
 * edition and fullName, then reads the required id and the optional metadata. It builds one
 * SectionIndex per element of "children" through that class's one-argument catalog form, and
 * finally composes fullName from courseMap, the edition name and the book name. Because of the
 * reset, one instance can be parsed again without keeping earlier sections. courseMap is a static
 * table shared by all instances and also used by getCourseName.
 */
package com.dream.synclearning.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookIndex extends BaseIndex {
    private static final String tag = BookIndex.class.getSimpleName();

    public int type;
    public int updateTime;
    public int grade;
    /**
     * Top-level sections, one per element of "children", in array order.
     */
    public ArrayList<SectionIndex> indexs = new ArrayList<>();
    public int createTime;
    public long packTime;
    public String cover;
    public String packageUri;
    public int courseId;
    public int subject;
    /**
     * Created in the constructor and reused; parseJson overwrites its fields rather than replacing
     * the object.
     */
    public EditionInfo edition;
    public int category;
    public String fullName;
    public int printingTimes;
    public int module;
    public int pageUpdateTime;

    public ArrayList<String> sections = new ArrayList<>();

    public BookIndex() {
        edition = new EditionInfo();
    }

    /**
     * Edition id and name; parseJson resets them to 0 and an empty string, then fills them from
     * the nested "edition" object when present. writeToParcel writes mId before mName.
     */
    public static class EditionInfo implements Parcelable {
        public int mId;
        public String mName;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mId);
            dest.writeString(mName);
        }
    }

    @Override
    public boolean parseJson(JSONObject json) {
        boolean error = false;
        try {
            // Clearing and resetting first means a second parse does not keep sections, an edition
            // or a fullName from the previous JSON.
            indexs.clear();
            sections.clear();
            edition.mId = 0;
            edition.mName = "";
            fullName = null;

            // Only id is mandatory: getInt throws when it is missing or not numeric, which lands
            // in the catch and makes the method return false. The opt reads below default to 0 or
            // an empty string.
            id = json.getInt("id");
            count = json.optInt("count");
            type = json.optInt("type");
            category = json.optInt("category");
            module = json.optInt("module");
            courseId = json.optInt("courseId");
            subject = json.optInt("subject");
            cover = json.optString("cover");
            if (cover == null) {
                cover = "";
            }
            createTime = json.optInt("createTime");
            JSONObject editionJson = json.optJSONObject("edition");
            if (editionJson != null) {
                edition.mId = editionJson.optInt("id");
                edition.mName = editionJson.optString("name");
            }

            name = json.optString("name");
            updateTime = json.optInt("updateTime");
            printingTimes = json.optInt("printingTimes");
            grade = json.optInt("grade");
            packTime = json.optLong("packTime");
            packageUri = json.optString("packageUri");

            // Each child is parsed with SectionIndex's catalog form and its return value is not
            // checked. A non-object element makes getJSONObject throw, which ends the whole parse
            // with false.
            JSONArray array = json.optJSONArray("children");
            if (array != null && array.length() > 0) {
                JSONObject child;
                SectionIndex index;
                for (int i = 0; i < array.length(); i++) {
                    index = new SectionIndex();
                    child = array.getJSONObject(i);
                    index.parseJson(child);
                    indexs.add(index);
                }
            }

            // Example: courseId 43, edition name "E" and name "N" give the courseMap string for 43
            // followed by "-E-N". An empty name drops the last part, while the edition part is
            // still appended.
            if (courseId != 0) {
                fullName = courseMap.get(courseId);
            }
            if (edition != null) {
                fullName = fullName + "-" + edition.mName;
            }
            if (!name.equals("")) {
                fullName = fullName + "-" + name;
            }

            // Stored only after every read has succeeded, so a failed parse leaves the previous
            // raw JSON in place.
            rawJson = json;
        } catch (JSONException e) {
            Log.e(tag, json.toString());
            Log.e(tag, "parse error");
            error = true;
        }
        return !error;
    }

    private JSONObject rawJson;

    public JSONObject getRawJson() {
        return rawJson;
    }

    /**
     * Looks up courseId and drops the first two characters, so the four-character entry for 43
     * becomes its last two characters. Returns null when courseId has no entry.
     */
    public String getCourseName() {
        String courseName = courseMap.get(courseId);
        if(null != courseName)
            courseName = courseName.substring(2, courseName.length());
        return courseName;
    }

    /**
     * Static course-id table filled by an instance initializer of an anonymous SparseArray
     * subclass. Its keys are 42-50, 53-61 and 65-67, and all instances share it.
     */
    public static final SparseArray<String> courseMap = new SparseArray<String>() {
        {
            put(42, "高中语文");
            put(43, "高中数学");
            put(44, "高中英语");
            put(45, "高中物理");
            put(46, "高中化学");
            put(47, "高中生物");
            put(48, "高中历史");
            put(49, "高中地理");
            put(50, "高中政治");

            put(65, "小学语文");
            put(66, "小学数学");
            put(67, "小学英语");

            put(53, "初中语文");
            put(57, "初中化学");
            put(58, "初中生物");
            put(59, "初中历史");
            put(61, "初中政治");
            put(54, "初中数学");
            put(55, "初中英语");
            put(56, "初中物理");
            put(60, "初中地理");
        }
    };
}
