/*
 * Keeps one shared instance holding the current book index and section index, and writes book,
 * chapter-item and question JSON into cache files under a given folder. The instance is made on
 * the first getInstance call, and its constructor starts with an empty BookIndex so parseIndex can
 * fill it before any setBookIndex call. Each cache method first makes the folder if it is absent,
 * then writes a fixed file name inside it through Util.
 */
package com.dream.synclearning.manager;

import com.dream.synclearning.bean.BookIndex;
import com.dream.synclearning.bean.SectionIndex;
import com.dream.synclearning.util.Util;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager {
    public static final String tag = "DataManager";
	
	private static DataManager INSTANCE;

    private BookIndex mBookIndex;
    /**
     * Stays null until setSectionIndex is called, since the constructor sets only the book index.
     */
    private SectionIndex mSectionIndex;

    public static DataManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataManager();
        }
        return INSTANCE;
    }
    
    private DataManager() {
        mBookIndex = new BookIndex();
    }

    public boolean  parseIndex(JSONObject json) {
        // Parses into the BookIndex held now, so an index passed earlier to setBookIndex is filled
        // in place; the result is whatever parseJson reports.
        return mBookIndex.parseJson(json);
    }

    public void setBookIndex(BookIndex index) {
        mBookIndex = index;
    }

    public BookIndex getBookIndex() {
        return mBookIndex;
    }

    public void setSectionIndex(SectionIndex pSectionIndex) {
        mSectionIndex = pSectionIndex;
    }

    public SectionIndex getSectionIndex() {
        return mSectionIndex;
    }
    
    /**
     * 保存书籍数据到指定文件夹下
     * 
     * @param path 指定文件夹的路径
     * @param data 指定的数据
     */
    public void cacheBook(String path, JSONObject data) {
        File fp = new File(path);
        if (!fp.exists()) {
            // mkdir makes only the last folder of the path, so its parent must already exist.
            fp.mkdir();
        }
        Util.saveCache(path + "/book.json", data);
    }
    
    /**
     * 缓存章节条目数据到本地指定文件夹下
     * 
     * @param path 指定存放缓存的的路径
     * @param data 章节条目数据
     */
    public void cacheBookChapterItem(String path, JSONObject data) {
        File fp = new File(path);
        if (!fp.exists()) {
            fp.mkdir();
        }
        Util.saveCache(path + "/chapter_item.json", data);
    }

    /**
     * 缓存章节条目下面的题型
     *
     * @param path 指定存放缓存的的路径
     * @param data 章节条目下的题型
     */
    public void cacheBookChapterItemQuestion(String path, JSONArray data) {
        File fp = new File(path);
        if (!fp.exists()) {
            fp.mkdir();
        }
        Util.saveQustionCache(path + "/question.json", data);
    }

}
