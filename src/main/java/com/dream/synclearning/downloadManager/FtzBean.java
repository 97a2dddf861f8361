/*
 * Holds a file name and its BookIndex together with a selection flag that starts false and can be
 * changed, so the entry can be marked in a list.
 */
package com.dream.synclearning.downloadManager;

import com.dream.synclearning.bean.BookIndex;

public class FtzBean {


    private String fileName ;

    private boolean isSelect ;

    private BookIndex bookIndex;

    public FtzBean(String fileName, BookIndex bookIndex) {
        this.fileName = fileName;
        this.bookIndex = bookIndex ;
        this.isSelect = false ;
    }

    public String getFileName() {
        return fileName;
    }

    public BookIndex getBookIndex(){
        return bookIndex ;
    }

    public boolean getIsSelect(){
        return isSelect;
    }

    public void setIsSelect(boolean isSelect){
        this.isSelect = isSelect;
    }
}
