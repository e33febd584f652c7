/*
 * Carries a source page name, an id and a Bundle between screens, as either a Parcelable or a
 * Serializable. The parcel constructor and readFromParcel read the fields in the same order
 * writeToParcel writes them, string then int then bundle, so a change to one must be mirrored in
 * the others.
 */
package com.sq.base.pub;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TransferArguments implements Serializable, Parcelable {
    public String fromPage;
    public int id;
    public Bundle bundle;

    public TransferArguments(Parcel in) {
        fromPage = in.readString();
        id = in.readInt();
        bundle = in.readBundle();
    }

    /**
     * id stays at its default of 0 with this constructor.
     */
    public TransferArguments(String fromPage, Bundle bundle) {
        this.fromPage = fromPage;
        this.bundle = bundle;
    }

    /**
     * Android uses this to rebuild instances from a parcel, such as when one is passed as an
     * intent extra.
     */
    public static final Creator<TransferArguments> CREATOR = new Creator<TransferArguments>() {
        @Override
        public TransferArguments createFromParcel(Parcel in) {
            return new TransferArguments(in);
        }

        @Override
        public TransferArguments[] newArray(int size) {
            return new TransferArguments[size];
        }
    };

    public Bundle getBundle() {
        return bundle;
    }

    public String getFromPage() {
        return fromPage;
    }

    public int getId() {
        return id;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Overwrites all three fields of an existing instance, in the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel reply){
        this.fromPage = reply.readString();
        this.id = reply.readInt();
        this.bundle = reply.readBundle();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromPage);
        dest.writeInt(id);
        dest.writeBundle(bundle);
    }

    @Override
    public String toString() {
        return "TransferArguments{" +
                "fromPage='" + fromPage + '\'' +
                ", id=" + id +
                ", bundle =" +bundle.toString()+
                "}";
    }
}
