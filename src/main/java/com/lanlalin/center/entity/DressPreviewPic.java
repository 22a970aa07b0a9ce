package com.lanlalin.center.entity;

/** The server's preview picture of a dress item; null when it has none. */
public class DressPreviewPic {
    public String previewPic;
}
