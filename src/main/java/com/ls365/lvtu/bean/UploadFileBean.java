/*
 * Describes a file to upload: a local path, an optional Uri, an upload type, a remote path and a
 * result id. It can travel in a Parcel. Parceling writes only path and the Uri's text, and equals
 * and hashCode use path alone. Two beans with the same path are therefore equal even when other
 * fields differ.
 */
package com.ls365.lvtu.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class UploadFileBean implements Parcelable {
    private String path;
    private Uri uri;
    /**
     * uploadType defaults to 1; only the (path, uploadType) constructor and setUploadType change
     * it.
     */
    private int uploadType = 1;
    private String ossPicPath;
    private String resultId;

    public UploadFileBean() {
    }

    public UploadFileBean(String path) {
        this.path = path;
    }

    public UploadFileBean(String path, int uploadType) {
        this.path = path;
        this.uploadType = uploadType;
    }

    public UploadFileBean(String path, String resultId) {
        this.path = path;
        this.resultId = resultId;
    }

    /**
     * Reads in the same order writeToParcel writes: path, then the Uri text. A null Uri was
     * written as "", so a round trip yields Uri.parse(""), a non-null empty Uri. uploadType comes
     * back as 1, and ossPicPath and resultId come back null.
     */
    protected UploadFileBean(Parcel in) {
        path = in.readString();
        uri = Uri.parse(in.readString());
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getOssPicPath() {
        return ossPicPath;
    }

    public void setOssPicPath(String ossPicPath) {
        this.ossPicPath = ossPicPath;
    }

    public static final Parcelable.Creator<UploadFileBean> CREATOR = new Parcelable.Creator<UploadFileBean>() {

        @Override
        public UploadFileBean createFromParcel(Parcel in) {
            return new UploadFileBean(in);
        }

        @Override
        public UploadFileBean[] newArray(int size) {
            return new UploadFileBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // Writing "" instead of null keeps the read side from passing null to Uri.parse.
        dest.writeString(uri == null ? "" : uri.toString());
    }

    /**
     * Compares only path, so beans differing in uri, type or result id still count as equal.
     */
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        UploadFileBean bean = (UploadFileBean) o;
        return this.path.equals(bean.path);
    }

    /**
     * Agrees with equals by hashing path alone, returning 0 for a null path.
     */
    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
