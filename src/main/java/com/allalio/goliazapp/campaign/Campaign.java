/*
 * Parcelable holder for one campaign's display data: photo name, title, subtitle, link, body text,
 * bottom label, text colour and a downloaded bitmap. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. CREATOR uses that constructor to rebuild instances,
 * for example when a campaign is passed as an intent extra.
 */
package com.allalio.goliazapp.campaign;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Campaign implements Parcelable
{
    private String photo_name;
    private String title;
    private String subtitle;
    private String url;
    private String text;
    private String bottom_title;
    private String text_color;
    /**
     * Parcelled along with the strings, so the bitmap travels with every parcelled copy; it may be
     * null.
     */
    private Bitmap downloadedBitmap;

    /**
     * Read order must match writeToParcel; a new field has to be added at the same place in both.
     */
    protected Campaign(Parcel in)
    {
        photo_name = in.readString();
        title = in.readString();
        subtitle = in.readString();
        url = in.readString();
        text = in.readString();
        bottom_title = in.readString();
        text_color = in.readString();
        downloadedBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public Campaign(String photo_name, String title, String subtitle, String url, String text, String bottom_title, String text_color, Bitmap downloadedBitmap)
    {
        this.photo_name = photo_name;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.text = text;
        this.bottom_title = bottom_title;
        this.text_color = text_color;
        this.downloadedBitmap = downloadedBitmap;
    }

    public static final Creator<Campaign> CREATOR = new Creator<Campaign>()
    {
        @Override
        public Campaign createFromParcel(Parcel in)
        {
            return new Campaign(in);
        }

        @Override
        public Campaign[] newArray(int size)
        {
            return new Campaign[size];
        }
    };

    public String getBottom_title()
    {
        return bottom_title;
    }

    public Bitmap getDownloadedBitmap()
    {
        return downloadedBitmap;
    }

    public String getPhoto_name()
    {
        return photo_name;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getText()
    {
        return text;
    }

    public String getText_color()
    {
        return text_color;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setBottom_title(String bottom_title)
    {
        this.bottom_title = bottom_title;
    }

    public void setDownloadedBitmap(Bitmap downloadedBitmap)
    {
        this.downloadedBitmap = downloadedBitmap;
    }

    public void setPhoto_name(String photo_name)
    {
        this.photo_name = photo_name;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setText_color(String text_color)
    {
        this.text_color = text_color;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public String toString()
    {
        // A null title or subtitle shows up as the text "null".
        return getTitle() + " " + getSubtitle();
    }

    @Override
    public int describeContents()
    {
        // 0 means no special contents such as file descriptors are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Same order as the Parcel constructor reads.
        dest.writeString(photo_name);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(url);
        dest.writeString(text);
        dest.writeString(bottom_title);
        dest.writeString(text_color);
        dest.writeParcelable(downloadedBitmap, flags);
    }
}
