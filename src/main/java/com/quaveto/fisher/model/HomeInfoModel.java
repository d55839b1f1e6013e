/*
 * Holds what the home screen shows and moves it between screens in a Parcel. It carries banner
 * items, three news lists and an unread count, read from JSON by field name. writeToParcel and the
 * Parcel constructor walk the fields in the same order, because a Parcel is read back by position,
 * not by name. Each list is rebuilt through Item.CREATOR, which reads an Item's three strings in
 * the order Item wrote them.
 */
package com.quaveto.fisher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 首页信息: the banners, the three news lists and the member's unread notice count. Parcelable so
 * MainActivity can hand it to NotificationActivity.
 */
public class HomeInfoModel implements Parcelable {

    private List<Item> banner;
    private List<Item> news_baoxianzhishi;
    private List<Item> news_zhengcefagui;
    private List<Item> news_fuwuchaxun;
    private int unread_count;

    public List<Item> getBanner() {
        return banner;
    }

    public List<Item> getNews_baoxianzhishi() {
        return news_baoxianzhishi;
    }

    public List<Item> getNews_zhengcefagui() {
        return news_zhengcefagui;
    }

    public List<Item> getNews_fuwuchaxun() {
        return news_fuwuchaxun;
    }

    public int getUnread_count() {
        return unread_count;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list, and createTypedArrayList then returns null again. A
        // list missing from the JSON therefore stays null after the trip instead of becoming
        // empty.
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.news_baoxianzhishi);
        dest.writeTypedList(this.news_zhengcefagui);
        dest.writeTypedList(this.news_fuwuchaxun);
        dest.writeInt(this.unread_count);
    }

    /**
     * Must mirror writeToParcel exactly. A field added to one side only shifts every later read,
     * so unread_count would come from the wrong bytes.
     */
    protected HomeInfoModel(Parcel in) {
        this.banner = in.createTypedArrayList(Item.CREATOR);
        this.news_baoxianzhishi = in.createTypedArrayList(Item.CREATOR);
        this.news_zhengcefagui = in.createTypedArrayList(Item.CREATOR);
        this.news_fuwuchaxun = in.createTypedArrayList(Item.CREATOR);
        this.unread_count = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels the class.
     * Renaming it breaks every getParcelableExtra of this type.
     */
    public static final Parcelable.Creator<HomeInfoModel> CREATOR = new Parcelable.Creator<HomeInfoModel>() {
        @Override
        public HomeInfoModel createFromParcel(Parcel source) {
            return new HomeInfoModel(source);
        }

        @Override
        public HomeInfoModel[] newArray(int size) {
            return new HomeInfoModel[size];
        }
    };

    /**
     * A banner or a news item: its title, its HTML content and, for a banner, its image.
     */
    public static class Item implements Parcelable {

        private String title;
        private String content;
        private String image;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null strings survive the trip as null. The order title, content, image is the order
            // the constructor below reads them.
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.image);
        }

        protected Item(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.image = in.readString();
        }

        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
