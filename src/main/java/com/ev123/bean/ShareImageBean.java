/*
 * Holds a list of image URLs and a description. Its field names match the keys of the JSON the
 * tests pass to shareImgList.
 */
package com.ev123.bean;

import java.util.List;

public class ShareImageBean
{
    private List<String> imgurls;
    private String desc;

    public List<String> getImgurls()
    {
        return imgurls;
    }

    public String getDesc()
    {
        return desc;
    }
}
