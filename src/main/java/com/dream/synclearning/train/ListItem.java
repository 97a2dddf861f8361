/*
 * Holds one section-list row: its id, layer, child count and chapter item, plus a rank that starts
 * at 0.
 */
package com.dream.synclearning.train;

import com.dralatro.textbook.chapter.ChapterItem;

public class ListItem {
    public int rank;
    public int id;
	public int layerId;
	public int itemCount;
	public ChapterItem chapterItem;
	
	
	public ListItem(int id, int layerId, int itemCount,
			ChapterItem chapterItem) {
		super();
		this.id = id;
		this.layerId = layerId;
		this.itemCount = itemCount;
		this.chapterItem = chapterItem;
        rank = 0;
	}
	
}
