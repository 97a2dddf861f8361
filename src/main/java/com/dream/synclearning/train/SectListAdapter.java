/*
 * Drives a list of chapter sections built from ListItem rows. The constructor records the first
 * leaf row (itemCount 0) as the default selection. getView styles each recycled row by layer
 * parity, child count and selection, and calls setImgStarBack to draw a five-star rank on leaf
 * rows of chapter type 201. Callers replace the data with update and move the highlight with
 * setSelItemIdx, and both trigger a redraw. isEnabled lets only leaf rows be picked from the list.
 */
package com.dream.synclearning.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.synclearning.R;

import java.util.ArrayList;

public class SectListAdapter extends BaseAdapter{
	
	private Context mContext ;
	private ArrayList<ListItem> arrayListData;
    /**
     * Position of the highlighted row. The start value -1 matches no position, so no row is drawn
     * as selected until setSelItemIdx is called.
     */
    private int mSelItemIdx = -1;
    /**
     * Index of the first row with itemCount 0, set once in the constructor. It stays 0 when no row
     * qualifies, for example in a list made only of parents.
     */
    private int defaultSelItemIndex;

    public SectListAdapter(Context context, ArrayList<ListItem> arrayList) {
		super();
		this.mContext = context;
		this.arrayListData = arrayList;

        // Scans in order and stops at the first leaf, so itemCounts [3, 0, 0] give a default of 1.
        for (int index = 0; index < arrayList.size(); index++) {
            ListItem data = arrayList.get(index);
            if (0 == data.itemCount) {
                defaultSelItemIndex = index;
                break;
            }
        }
	}

	@Override
	public boolean isEnabled(int position) {
		// Only rows with itemCount 0 are enabled. Any positive or negative count disables the row,
		// so parent rows cannot be picked from the list.
		int id = arrayListData.get(position).itemCount;
		if(id == 0){  
			return true; //enable the click
		}  
		else if (id > 0) {  
			return false; //disable the click
		}
		else {
			return false;
		}
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return arrayListData == null ? 0 : arrayListData.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever update replaces or reorders the list.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row and its cached ViewHolder when the list supplies one. A new row
		// is inflated and tagged only when there is nothing to reuse.
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.train_sect_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getItem returns Object, so this cast relies on the list holding only ListItem entries.
		ListItem listItem = (ListItem) getItem(position);
        setImgStarBack(viewHolder, listItem);

		// Four cases by layer parity and child count. Leaf rows get a transparent background, are
		// set not clickable, and pick their underline from the next row. Parent rows are set
		// clickable, always show underline1, and get a shaded background whose colour depends on
		// whether layerId is even or odd.
		if ((listItem.layerId % 2) == 0 && listItem.itemCount == 0) {
			convertView.setBackgroundResource(R.color.transparent);
			convertView.setClickable(false);
			// Guards the lookahead on the last row. A leaf followed by a parent shows underline1,
			// and a leaf followed by another leaf shows underline2.
			if(position + 1 < getCount()){
				ListItem nextListItem = (ListItem) getItem(position + 1);
				if(nextListItem.itemCount>0){
					viewHolder.underline1.setVisibility(View.VISIBLE);
					viewHolder.underline2.setVisibility(View.INVISIBLE);
				}else if(nextListItem.itemCount==0){
					viewHolder.underline1.setVisibility(View.INVISIBLE);
					viewHolder.underline2.setVisibility(View.VISIBLE);
				}
			}

		} else if ((listItem.layerId % 2) == 0 && listItem.itemCount > 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.item_unclickable_background));
			convertView.setClickable(true);
			viewHolder.underline1.setVisibility(View.VISIBLE);
			viewHolder.underline2.setVisibility(View.INVISIBLE);
		} else if ((listItem.layerId % 2) == 1  && listItem.itemCount == 0) {
			convertView.setBackgroundResource(R.color.transparent);
			convertView.setClickable(false);
			if(position + 1 < getCount()){
				ListItem nextListItem = (ListItem) getItem(position + 1);
				if(nextListItem.itemCount>0){
					viewHolder.underline1.setVisibility(View.VISIBLE);
					viewHolder.underline2.setVisibility(View.INVISIBLE);
				}else if(nextListItem.itemCount==0){
					viewHolder.underline1.setVisibility(View.INVISIBLE);
					viewHolder.underline2.setVisibility(View.VISIBLE);
				}
			}
		} else if ((listItem.layerId % 2) == 1  && listItem.itemCount > 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.item_child_unclickable_background));
			convertView.setClickable(true);
			viewHolder.underline1.setVisibility(View.VISIBLE);
			viewHolder.underline2.setVisibility(View.INVISIBLE);
		}

        // The selected row gets the selected text size and colour and shows isSelectIcon. Other
        // rows are styled by child count: parents use the unclick size and colour with
        // isSelectIcon gone, and leaves use the click values with isSelectIcon invisible.
        // select_icon is hidden in every case.
        if (mSelItemIdx == position) {
            viewHolder.textTitle.setTextSize(mContext.getResources().getInteger(R.integer.section_item_click_textsize));
            viewHolder.textTitle.setTextColor(mContext.getResources().getColor(R.color.book_section_select_color));
            viewHolder.select_icon.setVisibility(View.INVISIBLE);
            viewHolder.isSelectIcon.setVisibility(View.VISIBLE);
        } else {
            if(listItem.itemCount > 0) {
                viewHolder.textTitle.setTextSize(mContext.getResources().getInteger(R.integer.train_section_item_unclick_textsize));
                viewHolder.textTitle.setTextColor(mContext.getResources().getColor(R.color.train_book_section_unclick_color));
                viewHolder.isSelectIcon.setVisibility(View.GONE);
            } else if (listItem.itemCount == 0) {
                viewHolder.textTitle.setTextSize(mContext.getResources().getInteger(R.integer.train_section_item_click_textsize));
                viewHolder.textTitle.setTextColor(mContext.getResources().getColor(R.color.train_book_section_click_color));
                viewHolder.isSelectIcon.setVisibility(View.INVISIBLE);
            }
            viewHolder.select_icon.setVisibility(View.INVISIBLE);
        }

		viewHolder.textTitle.setText(listItem.chapterItem.name);
		return convertView;
	}

	/**
	 * Swaps in the new list and redraws. defaultSelItemIndex and mSelItemIdx are kept as they
	 * were, so both still hold positions chosen before the swap.
	 */
	public void update(ArrayList<ListItem> mList){
		this.arrayListData = mList;
		notifyDataSetChanged();
	}

    /**
     * Stores the index and redraws so visible rows pick up the new highlight. Passing -1 clears
     * it, since no position equals -1.
     */
    public void setSelItemIdx(int selIdx) {
        mSelItemIdx = selIdx;
        notifyDataSetChanged();
    }

    public int getSelItemIdx() {
        return mSelItemIdx;
    }

    /**
     * Same lookup as getItem but typed. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public ListItem getSectItem(int index) {
        return arrayListData.get(index);
    }

    public int getDefaultSelItemIndex() {
        return defaultSelItemIndex;
    }

    /**
     * Caches a row's child views once per inflated row, so recycled rows skip repeated
     * findViewById calls.
     */
    private class ViewHolder {
        ImageView isSelectIcon;
		TextView textTitle;
        LinearLayout rankContent;
        /**
         * The five star images, which setImgStarBack fills from left to right.
         */
        ImageView imgStar_0;
        ImageView imgStar_1;
        ImageView imgStar_2;
        ImageView imgStar_3;
        ImageView imgStar_4;
        View select_icon;
		View underline1;
		View underline2;

		public ViewHolder(View convertView) {
            isSelectIcon = (ImageView) convertView.findViewById(R.id.is_select_icon);
			textTitle = (TextView) convertView.findViewById(R.id.train_sect_name);
            rankContent = (LinearLayout) convertView.findViewById(R.id.rank_content);
            imgStar_0 = (ImageView) convertView.findViewById(R.id.imgStar_0);
            imgStar_1 = (ImageView) convertView.findViewById(R.id.imgStar_1);
            imgStar_2 = (ImageView) convertView.findViewById(R.id.imgStar_2);
            imgStar_3 = (ImageView) convertView.findViewById(R.id.imgStar_3);
            imgStar_4 = (ImageView) convertView.findViewById(R.id.imgStar_4);
            select_icon = convertView.findViewById(R.id.select_icon);
			underline1 = convertView.findViewById(R.id.underline1);
			underline2 = convertView.findViewById(R.id.underline2);
		}
	}

    // Chapter types 200 and 0 show no rank; type 201 shows the star rank on last-level items
    private void setImgStarBack(ViewHolder holder, ListItem listItem) {
        if (listItem.chapterItem.type != 200
                && listItem.chapterItem.type != 0 ) {
            if (listItem.chapterItem.type == 201) {
                if (listItem.itemCount > 0) { //one-level directory
                    holder.rankContent.setVisibility(View.GONE);
                } else if (listItem.itemCount == 0) { //last-level directory
                    holder.rankContent.setVisibility(View.VISIBLE);
                    // Rank n sets the first n stars to rank_1 and the rest to rank_0, so rank 3
                    // gives three rank_1 and two rank_0. Ranks outside 0 to 5 fall to default and
                    // show all five as rank_0.
                    switch (listItem.rank) {
                        case 0:
                            holder.imgStar_0.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_1.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_2.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_3.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_4.setBackgroundResource(R.drawable.rank_0);
                            break;
                        case 1:
                            holder.imgStar_0.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_1.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_2.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_3.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_4.setBackgroundResource(R.drawable.rank_0);
                            break;
                        case 2:
                            holder.imgStar_0.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_1.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_2.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_3.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_4.setBackgroundResource(R.drawable.rank_0);
                            break;
                        case 3:
                            holder.imgStar_0.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_1.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_2.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_3.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_4.setBackgroundResource(R.drawable.rank_0);
                            break;
                        case 4:
                            holder.imgStar_0.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_1.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_2.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_3.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_4.setBackgroundResource(R.drawable.rank_0);
                            break;
                        case 5:
                            holder.imgStar_0.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_1.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_2.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_3.setBackgroundResource(R.drawable.rank_1);
                            holder.imgStar_4.setBackgroundResource(R.drawable.rank_1);
                            break;
                        default:
                            holder.imgStar_0.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_1.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_2.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_3.setBackgroundResource(R.drawable.rank_0);
                            holder.imgStar_4.setBackgroundResource(R.drawable.rank_0);
                            break;
                    }
                }
            }
        } else {
            holder.rankContent.setVisibility(View.GONE);
        }
    }

}
