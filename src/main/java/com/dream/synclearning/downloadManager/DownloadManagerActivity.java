/*
 * Hosts a two-page pager, with in-progress downloads at index 0 and finished downloads at index 1,
 * and a radio group kept in step with it as tabs. The top bar switches between normal mode (back
 * and edit) and edit mode (select all, deselect all, cancel, remove). Every edit action reaches
 * the page being shown by reading mViewPager's current index and casting the adapter item at that
 * index. Deleting goes through one confirmation dialog, built on first use. Changing page,
 * cancelling, or calling reStartSearchDeal while on the finished page all return to normal mode
 * through cancelDeal.
 */
package com.dream.synclearning.downloadManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dream.synclearning.R;
import com.dream.synclearning.application.App;
import com.dralatro.statisticsdk.sdk.Countly;

public class DownloadManagerActivity extends FragmentActivity {
    
    /**
     * Activity context kept for building the delete dialog inside listeners.
     */
    private Context mContext;
    private String tag = "DownloadManagerActivity --- ";
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    
    private RadioGroup mRadioGroup;
    
    private TextView selectAllTextView;
    private TextView notSelectAllTextView;
    private TextView cancelTextView;
    private TextView editTextView;
    private TextView removeTextView;
    private ImageView returnBtn;
    
    /**
     * Created lazily by showDeleteDialog and reused afterwards; onDestroy and cancelDeal dismiss
     * it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Adds 0 to the app-wide collection from getFace(); onDestroy takes it off again only if 0
        // is still on top.
        App.getInstance().getFace().add(0);
        setContentView(R.layout.activity_download_manager_layout);
        // initTopbar must run first because cancelDeal and the pager listener use its views;
        // initPager runs before initRadioGroup so the radio listener already finds mViewPager set
        // when the group checks its first button.
        initTopbar();
        initPager();
        initRadioGroup();
    }

    /**
     * Empty on purpose, with no super call, so no view or fragment state is saved and a recreated
     * activity rebuilds both pages in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Starts the statistics session for this screen; onStop closes it before the activity
        // stops.
        Countly.sharedInstance().onStart(this);
    }
    
    @Override
    protected void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes an open delete dialog so it does not outlive its activity window.
        dismissDeleteDialog();
        // Pops only when the top is the 0 added in onCreate, so an entry pushed by another screen
        // is left alone.
        if(App.getInstance().getFace().peek() == 0) {
            App.getInstance().getFace().pop();
        }
    }
    
    private void initTopbar() {
        returnBtn = (ImageView)findViewById(R.id.home_img);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectAllTextView = (TextView)findViewById(R.id.select_all);
        selectAllTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Swaps the select-all label for the deselect-all label, then marks every item on
                // the current page.
                setSelectAllTextViewVisibility(View.INVISIBLE);
                setNotSelectAllTextViewVisibility(View.VISIBLE);
                setAllItemsSelected(true);
            }
        });
        notSelectAllTextView = (TextView)findViewById(R.id.not_select_all);
        notSelectAllTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setSelectAllTextViewVisibility(View.VISIBLE);
                setNotSelectAllTextViewVisibility(View.INVISIBLE);
                setAllItemsSelected(false);
            }
        });
        cancelTextView = (TextView)findViewById(R.id.cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               cancelDeal();
            }
        });
        
        editTextView = (TextView)findViewById(R.id.edit);
        editTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Shows the edit controls first, then tells the current page's fragment to enter
                // edit mode.
                isShowEditUI(true);
                setIsShowEditMode(true);
            }
        });
        
        removeTextView = (TextView)findViewById(R.id.remove);
        removeTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Removal always asks for confirmation; the actual delete happens in the dialog's
                // positive button.
                showDeleteDialog();
            }
        });
        
        // Starts in normal mode but hides edit until setEditTextViewVisibility finds files on the
        // current page.
        isShowEditUI(false);
        editTextView.setVisibility(View.INVISIBLE);
    }
    
    private void showDeleteDialog() {
        // Built only once; later calls show the same dialog again.
        if(alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("确定要删除所选的教材吗？");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener()  {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Restores the normal top bar, then asks the page being shown to delete its
                    // selected items.
                    isShowEditUI(false);
                    removeSeletedItems();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the dialog, then leaves edit mode completely, exactly like the cancel
                    // button.
                    dialog.cancel();
                    cancelDeal();
                }
            });
            alertDialog = builder.create();
        }
        alertDialog.show();
    }
    
    public void dismissDeleteDialog() {
        if(alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
    
    /**
     * The order matters: isShowEditUI(false) forces edit to visible, so setEditTextViewVisibility
     * must come after it to hide edit again when the page has no files. Selection and edit mode
     * are then cleared on the current page only.
     */
    private void cancelDeal() {
        dismissDeleteDialog();
        isShowEditUI(false);
        setEditTextViewVisibility();
        setAllItemsSelected(false);
        setIsShowEditMode(false);
    }
 
    /**
     * Acts only while the finished-downloads page (index 1) is shown; on page 0 nothing is reset.
     */
    public void reStartSearchDeal() {
        int currentItem = mViewPager.getCurrentItem();
        if(currentItem == 1) {
            cancelDeal();
        }
    }
    
    /**
     * The false branch sets all six controls. The true branch touches only four, and leaves
     * deselect-all and remove as they were for the public setters to change.
     */
    private void isShowEditUI(boolean isShowEdit) {
        if(!isShowEdit) {
            returnBtn.setVisibility(View.VISIBLE);
            editTextView.setVisibility(View.VISIBLE);
            selectAllTextView.setVisibility(View.INVISIBLE);
            notSelectAllTextView.setVisibility(View.INVISIBLE);
            cancelTextView.setVisibility(View.INVISIBLE);
            removeTextView.setVisibility(View.GONE);
        } else {
            returnBtn.setVisibility(View.INVISIBLE);
            editTextView.setVisibility(View.INVISIBLE);
            selectAllTextView.setVisibility(View.VISIBLE);
            cancelTextView.setVisibility(View.VISIBLE);
        }
    }
    
    private void initRadioGroup() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // child ids equal their page index
        for (int i = 0; i < 2; i++) {
            mRadioGroup.getChildAt(i).setId(i);
        }
        
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is used directly as a child index, which holds because the loop above
                // gave the two buttons ids 0 and 1.
                if (!((RadioButton) mRadioGroup.getChildAt(checkedId)).isChecked()) {
                    ((RadioButton) mRadioGroup.getChildAt(checkedId)).setChecked(true);
                }
                // The radio listener moves the pager, and onPageSelected checks the matching
                // button. The isChecked guards on both sides stop this from looping once the two
                // agree.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(checkedId, true);
                }
            }
        });
        ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
    }
    
    public void initPager() {

        // Fragments are added in order, so index 0 is DownloadingFragment and index 1 is
        // DownloadedFragment, which is what every cast in this class relies on.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

        mPagerAdapter.addFragment(new DownloadingFragment());
        mPagerAdapter.addFragment(new DownloadedFragment());

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {

                // Keeps the tab in step when the page is changed by swiping, then leaves edit mode
                // on the newly shown page.
                if (!((RadioButton) mRadioGroup.getChildAt(position)).isChecked()) {
                    ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
                }
                cancelDeal();
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A limit equal to the page count (2) keeps both pages alive, so neither is torn down
        // while the other is shown.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);

    }
    
    /**
     * Any current index other than 0 or 1 does nothing, the same as in setAllItemsSelected and
     * removeSeletedItems.
     */
    private void setIsShowEditMode(boolean isShow) {
        int currentItem = mViewPager.getCurrentItem();
        if(currentItem == 0) {
            DownloadingFragment downloadingFragment = (DownloadingFragment)mPagerAdapter.getItem(0);
            downloadingFragment.setIsShowEditMode(isShow);
        } else if(currentItem == 1) {
            DownloadedFragment downloadedFragment = (DownloadedFragment)mPagerAdapter.getItem(1);
            downloadedFragment.setIsShowEditMode(isShow);
        }
    }
    
    private void setAllItemsSelected(boolean isSelect) {
        int currentItem = mViewPager.getCurrentItem();
        if(currentItem == 0) {
            DownloadingFragment downloadingFragment = (DownloadingFragment)mPagerAdapter.getItem(0);
            downloadingFragment.setAllItemsSelected(isSelect);
        } else if(currentItem == 1) {
            DownloadedFragment downloadedFragment = (DownloadedFragment)mPagerAdapter.getItem(1);
            downloadedFragment.setAllItemsSelected(isSelect);
        }
    }
    
    private void removeSeletedItems() {
        int currentItem = mViewPager.getCurrentItem();
        if(currentItem == 0) {
            DownloadingFragment downloadingFragment = (DownloadingFragment)mPagerAdapter.getItem(0);
            downloadingFragment.removeSelectItems();
        } else if(currentItem == 1) {
            DownloadedFragment downloadedFragment = (DownloadedFragment)mPagerAdapter.getItem(1);
            downloadedFragment.removeSelectItems();
        }
    }
    
    public void setSelectAllTextViewVisibility(int visibility) {
        selectAllTextView.setVisibility(visibility);
    }
    
    public void setRemoveTextViewVisibility(int visibility) {
        removeTextView.setVisibility(visibility);
    }
    
    public void setNotSelectAllTextViewVisibility(int visibility) {
        notSelectAllTextView.setVisibility(visibility);
    }
    
    /**
     * The edit button is shown only when the current page has files and is not in edit mode, and
     * hidden when it has none. With files in edit mode its visibility is left unchanged.
     */
    public void setEditTextViewVisibility() {
        int currentItem = mViewPager.getCurrentItem();
        boolean haveFile = false;
        if(currentItem == 0) {
            DownloadingFragment downloadingFragment = (DownloadingFragment)mPagerAdapter.getItem(0);
            haveFile = downloadingFragment.haveFile();
            if(haveFile) {
                if(!downloadingFragment.getIsShowEditMode()) {
                    editTextView.setVisibility(View.VISIBLE);
                }
            } else {
                editTextView.setVisibility(View.INVISIBLE);
            }
        } else if(currentItem == 1) {
            DownloadedFragment downloadedFragment = (DownloadedFragment)mPagerAdapter.getItem(1);
            haveFile = downloadedFragment.haveFile();
            if(haveFile) {
                if(!downloadedFragment.getIsShowEditMode()) {
                    editTextView.setVisibility(View.VISIBLE);
                }
            } else {
                editTextView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
