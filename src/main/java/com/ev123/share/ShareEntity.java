/*
 * Immutable set of strings describing one share. ShareUtils.shareToWX reads visitUrl as the page
 * link, title as the message title and content as its description.
 */
package com.ev123.share;

public class ShareEntity
{
    public final String title;
    public final String content;
    public final String imagePath;
    public final String imageUrl;
    public final String visitUrl;

    public ShareEntity(String title, String content, String imagePath, String imageUrl, String visitUrl)
    {
        this.title = title;
        this.content = content;
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        this.visitUrl = visitUrl;
    }
}
