package com.telsatec.compass.calendar.custom;

/**
 * One row of the calendar's card list; the cards draw their own content, so the row only carries
 * its text and picture address.
 */
public class Article {
    private String title;
    private String content;
    private String imgUrl;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getImgUrl() { return imgUrl; }

    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
