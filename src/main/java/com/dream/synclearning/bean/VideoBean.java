/*
 * Carries one video's metadata, filled from a JSON object by parseJson or rebuilt from a Parcel
 * through CREATOR and the Parcel constructor. writeToParcel and the Parcel constructor move the
 * nine fields in the same order, and the Parcelable round trip depends on that match.
 */
package com.dream.synclearning.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class VideoBean implements Parcelable {
    public String source;
    public String from;
    public String id;
    public String name;
    public String filePath;
    public String fileName;
    public long iid;
    public String thumbnail;
    public double duration;

    public VideoBean() {
    }

    /**
     * Missing keys leave the strings empty, iid at 0 and duration at NaN, since optDouble defaults
     * to NaN.
     */
    public void parseJson(JSONObject jsonObject) {

        source = jsonObject.optString("source");
        from = jsonObject.optString("from");
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        filePath = jsonObject.optString("filePath");
        fileName = jsonObject.optString("fileName");
        iid = jsonObject.optLong("iid");
        thumbnail = jsonObject.optString("thumbnail");
        duration = jsonObject.optDouble("duration");

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match VideoBean(Parcel): source, from, id, name, filePath, fileName,
        // iid, thumbnail, duration. A new field must be added at the same position in both, or
        // every later value is read into the wrong field.
        dest.writeString(source);
        dest.writeString(from);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeLong(iid);
        dest.writeString(thumbnail);
        dest.writeDouble(duration);
    }

    /**
     * Rebuilds single instances through the Parcel constructor and sized arrays through newArray
     * when a Parcel is read back.
     */
    public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }

        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }
    };

    public VideoBean(Parcel in) {
        source = in.readString();
        from = in.readString();
        id = in.readString();
        name = in.readString();
        filePath = in.readString();
        fileName = in.readString();
        iid = in.readLong();
        thumbnail = in.readString();
        duration = in.readDouble();
    }
}
