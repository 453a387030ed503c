/*
 * One node of a red-dot tree, identified by page, block and place. It holds its red-dot info, a
 * count, shown and clicked flags, children in a map, a parent link, and blocks that themselves
 * hold nodes. getID joins the three identifiers into one key. Parceling writes the node and its
 * children recursively but never the parent. The Parcel constructor rebuilds parent links by
 * pointing each child read from the map back at the node being built.
 */
package org.velreren.video.module.message.exbean.reddot;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReddotTreeNode implements Parcelable
{
    // 一级菜单标记
    private String page;

    private String block;

    // 二级菜单标记
    private String place;

    // 红点信息
    private ReddotInfo reddotInfo;

    // 红点的个数
    private int reddotNum;

    // 是否有红点
    private boolean reddot;

    // false为未点击红点过，true为点击过
    private boolean clicked;

    // 子节点
    private HashMap<String, ReddotTreeNode> childrenMap;

    // 父节点
    private ReddotTreeNode parent;

    // 分区列表
    private List<ReddotBlock> blocks;


    public ReddotTreeNode() {
    }

    public String getPage() {
        return page;
    }

    public String getBlock() {
        return block;
    }

    public String getPlace() {
        return place;
    }

    public ReddotInfo getReddotInfo() {
        return reddotInfo;
    }

    public int getReddotNum() {
        return reddotNum;
    }

    public boolean isReddot() {
        return reddot;
    }

    public boolean isClicked() {
        return clicked;
    }

    public HashMap<String, ReddotTreeNode> getChildrenMap() {
        return childrenMap;
    }

    public ReddotTreeNode getParent() {
        return parent;
    }

    public List<ReddotBlock> getBlocks() {
        return blocks;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setReddotInfo(ReddotInfo reddotInfo) {
        this.reddotInfo = reddotInfo;
    }

    public void setReddotNum(int reddotNum) {
        this.reddotNum = reddotNum;
    }

    public void setReddot(boolean reddot) {
        this.reddot = reddot;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setChildrenMap(HashMap<String, ReddotTreeNode> childrenMap) {
        this.childrenMap = childrenMap;
    }

    public void setParent(ReddotTreeNode parent) {
        this.parent = parent;
    }

    public void setBlocks(List<ReddotBlock> blocks) {
        this.blocks = blocks;
    }

    /**
     * Builds a key from page, block and place, testing each with StringUtils.isEmpty. For example,
     * page home, block feed and place like give home_feed_like. Page home with an empty block or
     * place gives just home, and an empty page gives null whatever the other two are.
     */
    public String getID() {
        if (StringUtils.isEmpty(page)) {
            return null;
        } else if (StringUtils.isEmpty(block) || StringUtils.isEmpty(place)) {
            return page;
        } else {
            return new StringBuilder(page).append("_").append(block).append("_").append(place).toString();
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out childrenMap, parent and blocks, so printing a node never follows the parent
        // link back to itself.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("page=" + page + ",");
        stringBuilder.append("block=" + block + ",");
        stringBuilder.append("place=" + place + ",");
        stringBuilder.append("reddotInfo=" + reddotInfo + ",");
        stringBuilder.append("reddotNum=" + reddotNum + ",");
        stringBuilder.append("reddot=" + reddot + ",");
        stringBuilder.append("clicked=" + clicked);
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(page);
        parcel.writeString(block);
        parcel.writeString(place);
        // reddotInfo is written with its class name so readParcelable can rebuild it, and a null
        // reddotInfo is allowed.
        parcel.writeParcelable(reddotInfo, i);
        parcel.writeInt(reddotNum);
        // Flags travel as bytes 1 or 0 and are read back with any nonzero byte meaning true.
        parcel.writeByte(reddot? (byte) 1 : (byte) 0);
        parcel.writeByte(clicked? (byte) 1 : (byte) 0);
        // writeMap writes each child node through the generic value path with its class name.
        // Children do not write their parent, so each node is parceled once.
        parcel.writeMap(childrenMap);
        // The parent is written as null; children get their parent back when the parent reads
        // its childrenMap.
        parcel.writeParcelable(null, i);
        // Blocks are written as a typed list, and each ReddotBlock writes its own nodes in turn.
        parcel.writeTypedList(blocks);
    }

    public static final Parcelable.Creator<ReddotTreeNode> CREATOR = new Parcelable.Creator<ReddotTreeNode>() {
        public ReddotTreeNode createFromParcel(Parcel parcel) {
            return new ReddotTreeNode(parcel);
        }

        public ReddotTreeNode[] newArray(int i) {
            return new ReddotTreeNode[i];
        }
    };

    public ReddotTreeNode(Parcel parcel) {
        this.page = parcel.readString();
        this.block = parcel.readString();
        this.place = parcel.readString();
        // Read with ReddotInfo's class loader so the class named in the parcel can be found.
        this.reddotInfo = parcel.readParcelable(ReddotInfo.class.getClassLoader());
        this.reddotNum = parcel.readInt();
        this.reddot = parcel.readByte() != 0;
        this.clicked = parcel.readByte() != 0;
        // The map values are read with the app class loader passed here.
        this.childrenMap = parcel.readHashMap(ReddotTreeNode.class.getClassLoader());
        // readHashMap returns null when the map was written as null, and in that case the loop is
        // skipped.
        if (this.childrenMap != null) {
            for (ReddotTreeNode child : this.childrenMap.values()) {
                if (child != null) {
                    // Each child's constructor has already run, including its own read that set
                    // parent to the parcel's null, so this assignment is the one that sticks. For
                    // a root with one child, the child ends with parent equal to the root, while
                    // the root keeps a null parent.
                    child.setParent(this);
                }
            }
        }
        this.parent = parcel.readParcelable(ReddotTreeNode.class.getClassLoader());
        // readTypedList fills this fresh list, so a blocks list written as null comes back empty,
        // not null.
        this.blocks = new ArrayList<>();
        parcel.readTypedList(this.blocks, ReddotBlock.CREATOR);
    }
}
