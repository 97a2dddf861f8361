/*
 * Keeps one shared instance holding lists built from server JSON: related books, statistics and
 * book statistics, plus chapter-item and paper-content lists and a question array. Getters hand
 * out the live lists, so a change made by one caller is seen by every other. Each parse method
 * clears its own list, then adds one bean per array element, returning true only when the array is
 * non-empty and no JSONException is thrown. The class itself never adds to the chapter-item or
 * paper-content lists.
 */
package com.dream.synclearning.manager;

import android.util.Log;

import com.dream.synclearning.bean.RelatedBookBean;
import com.dream.synclearning.bean.StatisticBean;
import com.dream.synclearning.paper.PaperContent;
import com.dralatro.textbook.chapter.ChapterItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataManager {
    private String tag = "RelatedBeanManager --- ";
    private static MyDataManager INSTANCE;
    private ArrayList<RelatedBookBean> relatedBeanList;
    private ArrayList<StatisticBean> statisticBeanList;
    private ArrayList<StatisticBean> bookStatisticBeanList;
    private ArrayList<ChapterItem> chapterItemList;
    /**
     * Null until setQstJsonArray is called; it is kept and returned as given.
     */
    private JSONArray qstJsonArray;
    private ArrayList<PaperContent> paperContentList;

    private MyDataManager() {
        relatedBeanList = new ArrayList<RelatedBookBean>();
        statisticBeanList = new ArrayList<StatisticBean>();
        bookStatisticBeanList = new ArrayList<StatisticBean>();
        chapterItemList = new ArrayList<ChapterItem>();
        paperContentList = new ArrayList<PaperContent>();
    }

    public static MyDataManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MyDataManager();
        }
        return INSTANCE;
    }

    public ArrayList<RelatedBookBean> getRelatedBeanList() {
        return relatedBeanList;
    }

    public ArrayList<StatisticBean> getStatisticBeanList() {
        return statisticBeanList;
    }

    public ArrayList<StatisticBean> getBookStatisticBeanList() {
        return bookStatisticBeanList;
    }

    public ArrayList<ChapterItem> getChapterItemList() {
        return chapterItemList;
    }

    public void setQstJsonArray(JSONArray jsonArray) {
        this.qstJsonArray = jsonArray;
    }

    public JSONArray getQstJsonArray() {
        return qstJsonArray;
    }
    public ArrayList<PaperContent> getPaperContentList() {
        return paperContentList;
    }

    public boolean parseJsonRelatedBean(JSONObject jsonObject) {
        // Clearing first means a missing or empty "data" array leaves the list empty and returns
        // false.
        relatedBeanList.clear();
        boolean result = false;
        try {
            // optJSONArray gives null when "data" is absent or not an array; a null jsonObject
            // would throw NullPointerException, which this catch does not handle.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws when an element is not an object; the loop then stops,
                    // beans added so far stay in the list and false is returned.
                    JSONObject jsonBook = jsonArray.getJSONObject(i);
                    RelatedBookBean relatedBookBean = new RelatedBookBean();
                    relatedBookBean.parseJson(jsonBook);
                    relatedBeanList.add(relatedBookBean);
                }
                result = true;
            }
        } catch (JSONException e) {
            Log.e(tag, "parseJson() --- e = " + e.getMessage());
        }
        return result;
    }

    /**
     * Accepts a null array and returns false for it; for example three objects give three beans
     * and true.
     */
    public boolean parseJsonArrayStatisticBean(JSONArray jsonArray) {
        boolean result = false;
        statisticBeanList.clear();
        try {
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StatisticBean statisticBean = new StatisticBean();
                    statisticBean.parseJson(jsonObject);
                    statisticBeanList.add(statisticBean);
                }
                result = true;
            }
        } catch (JSONException e) {
            Log.e(tag, "parseJsonArray() --- e = " + e.getMessage());
        }
        return result;
    }

    /**
     * Same steps as the statistic parser, but fills the separate book list, so the two lists never
     * affect each other.
     */
    public boolean parseJsonArrayBookStatisticBean(JSONArray jsonArray) {
        boolean result = false;
        bookStatisticBeanList.clear();
        try {
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StatisticBean statisticBean = new StatisticBean();
                    statisticBean.parseJson(jsonObject);
                    bookStatisticBeanList.add(statisticBean);
                }
                result = true;
            }
        } catch (JSONException e) {
            Log.e(tag, "parseJsonArray() --- e = " + e.getMessage());
        }
        return result;
    }


}
