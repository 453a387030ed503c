/*
 * Serializable extra details for a collected work, with every string field starting empty and
 * tv_program starting at 4. Each constructor assigns only its own subset of fields, so any field
 * it does not set keeps that default.
 */
package com.iqiyi.acg.componentmodel.collection;

import java.io.Serializable;

public class AcgCollectionComicExt implements Serializable {
    public String cover  = "";
    public String brief = "";
    public String comicId =  "";
    public String circleId = "";
    public String title = "";
    public String comicTags = "";
    public String comicMark = "";
    public String authors = "";
    public int   tv_program = 4;
    public String sub_title = "";
    public boolean video_vertical = false;

    public AcgCollectionComicExt(String cover, String brief, String comicId, String gallery, String title, String comicTags, String comicMark, String authors) {
        this.cover= cover;
        this.brief= brief;
        this.comicId= comicId;
        // The gallery argument is stored as circleId.
        this.circleId= gallery;
        this.title= title;
        this.comicTags= comicTags;
        this.comicMark= comicMark;
        this.authors= authors;
    }

    public AcgCollectionComicExt(int tv_program, String sub_title, boolean video_vertical) {
        this.tv_program = tv_program;
        this.sub_title = sub_title;
        this.video_vertical = video_vertical;
    }

    /**
     * Only brief receives the value, and all other fields keep their defaults.
     */
    public AcgCollectionComicExt(String extend_info) {
        this.brief = extend_info;
    }
}
