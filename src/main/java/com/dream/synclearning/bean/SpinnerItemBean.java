package com.dream.synclearning.bean;

/**
 * One entry of the course screen's spinner: its label, whether it is the chosen one, and its book.
 */
public class SpinnerItemBean {
    private String name;
    private boolean isSelected;
    /**
     * The book this entry stands for, as given to the constructor.
     */
    private RelatedBookBean relatedBookBean;

    public SpinnerItemBean(String name, boolean isSelected, RelatedBookBean relatedBookBean) {
        this.name = name;
        this.isSelected = isSelected;
        this.relatedBookBean = relatedBookBean;
    }

    public String getName() {
        return name;
    }

    /**
     * Read by the drop-down's check mark; setIsSelected changes it in place.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public RelatedBookBean getRelatedBookBean() {
        return relatedBookBean;
    }
}
