/*
 * Room entity whose primary key combines the qipuId, userId and type columns.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;

@Entity(primaryKeys = {"qipuId", "userId", "type"})
public class ComicUserQipuBean {
}
