/*
 * Plain holder for one download entry: file and downloaded sizes, cover and package URIs, stored
 * file name, and a private selection flag.
 */
package com.dream.synclearning.downloadManager;

public class DownloadInfo {
    
    private boolean isSelect;
    public long fileSize;
    public long downloadedSize;
    public String coverUri;
    public String packageUri;
    public String storeFileName;

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
    
    public boolean getIsSelect() {
        return isSelect;
    }
}
