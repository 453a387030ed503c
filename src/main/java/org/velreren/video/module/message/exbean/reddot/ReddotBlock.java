/*
 * Holds a named block of red-dot tree nodes and parcels it as the name followed by a typed list of
 * nodes. Nodes can in turn hold blocks, so parceling recurses as deep as the tree goes.
 */
package org.velreren.video.module.message.exbean.reddot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReddotBlock implements Parcelable
{
    // 分区名称
    private String blockName;
    private List<ReddotTreeNode> nodes;

    public ReddotBlock() {
    }

    public String getBlockName() {
        return blockName;
    }

    public List<ReddotTreeNode> getNodes() {
        return nodes;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public void setNodes(List<ReddotTreeNode> nodes) {
        this.nodes = nodes;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(blockName);
        // Each node is written by its own writeToParcel without a class name, which matches
        // reading through ReddotTreeNode.CREATOR.
        parcel.writeTypedList(nodes);
    }

    public static final Parcelable.Creator<ReddotBlock> CREATOR = new Parcelable.Creator<ReddotBlock>() {
        public ReddotBlock createFromParcel(Parcel parcel) {
            return new ReddotBlock(parcel);
        }

        public ReddotBlock[] newArray(int i) {
            return new ReddotBlock[i];
        }
    };

    public ReddotBlock(Parcel parcel) {
        this.blockName = parcel.readString();
        // readTypedList fills this fresh list, so a nodes list that was written as null reads back
        // as an empty list, not null.
        this.nodes = new ArrayList<>();
        parcel.readTypedList(this.nodes, ReddotTreeNode.CREATOR);
    }
}
