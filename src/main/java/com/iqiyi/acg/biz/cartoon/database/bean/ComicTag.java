package com.iqiyi.acg.biz.cartoon.database.bean;

/**
 * A tag of a comic as the detail's tag column carries it (Gson JSON, through
 * ComicTypeConverters); no caller reads its members.
 */
public class ComicTag {
}
