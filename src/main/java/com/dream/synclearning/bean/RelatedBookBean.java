/*
 * Describes a related book that can be read from JSON and passed through a Parcel. parseJson fills
 * the fields, defaulting to 0 or an empty string. writeToParcel serializes them, and CREATOR hands
 * a Parcel to the Parcel constructor, which reads them back in the same order.
 */
package com.dream.synclearning.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RelatedBookBean implements Parcelable{
    public  int bookId;
    public  int module;
    public  String name;
    public  String cover;
    public  String packageUri;
    public  long packTime;
    public  long packageSize;
    public  int grade;
    public RelatedBookBean(){}

    public void parseJson(JSONObject jsonObject) {
        // The JSON key for bookId is "id".
        bookId = jsonObject.optInt("id");
        module = jsonObject.optInt("module");
        name = jsonObject.optString("name");
        cover = jsonObject.optString("cover");
        packageUri = jsonObject.optString("packageUri");
        packTime = jsonObject.optLong("packTime");
        packageSize = jsonObject.optLong("packageSize");
        grade = jsonObject.optInt("grade");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: bookId, module, name, cover, packageUri, packTime, packageSize, grade. The Parcel
        // constructor reads the same sequence, so a field added to one must be added at the same
        // position in the other, or later fields are read into the wrong members.
        dest.writeInt(bookId);
        dest.writeInt(module);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(packageUri);
        dest.writeLong(packTime);
        dest.writeLong(packageSize);
        dest.writeInt(grade);
    }

    public static final Parcelable.Creator<RelatedBookBean> CREATOR = new Parcelable.Creator<RelatedBookBean>() {
        @Override
        public RelatedBookBean[] newArray(int size) {
            return new RelatedBookBean[size];
        }

        @Override
        public RelatedBookBean createFromParcel(Parcel in) {
            return new RelatedBookBean(in);
        }
    };

    public RelatedBookBean(Parcel in) {
       bookId = in.readInt();
        module = in.readInt();
        name = in.readString();
        cover = in.readString();
        packageUri = in.readString();
        packTime = in.readLong();
        packageSize = in.readLong();
        grade = in.readInt();
    }
}
