package com.iqiyi.acg.biz.cartoon.database.bean;

/**
 * A volume of a comic as the detail's volume column carries it (Gson JSON, through
 * ComicTypeConverters); no caller reads its members.
 */
public class ComicVolumeItem {
}
