/*
 * Builds a page node holding one place node under the key "message", writes the page into a Parcel
 * and reads it back through CREATOR. It then checks that the place keeps its count of 3 and points
 * back at the rebuilt page.
 */
package org.velreren.video.module.message.exbean.reddot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import host.HostRunner;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A red dot tree crosses processes as a parcel: a page node with its place nodes below it.
 */
@RunWith(HostRunner.class)
public class ReddotTreeNodeTest {

    @Test
    public void aPageWithItsPlacesComesBackWhole() {
        ReddotTreeNode page = new ReddotTreeNode();
        page.setPage("mine");
        ReddotTreeNode place = new ReddotTreeNode();
        place.setPage("mine");
        place.setReddotNum(3);
        place.setParent(page);
        HashMap<String, ReddotTreeNode> children = new HashMap<>();
        children.put("message", place);
        page.setChildrenMap(children);

        Parcel parcel = Parcel.obtain();
        try {
            page.writeToParcel(parcel, 0);
            // Writing leaves the parcel's position at its end, so the parcel is rewound before it
            // is read.
            parcel.setDataPosition(0);
            ReddotTreeNode got = ReddotTreeNode.CREATOR.createFromParcel(parcel);

            ReddotTreeNode gotPlace = got.getChildrenMap().get("message");
            assertEquals(3, gotPlace.getReddotNum());
            // assertSame, not assertEquals: the parent link must be the restored root itself, not
            // an equal copy.
            assertSame(got, gotPlace.getParent());
        } finally {
            parcel.recycle();
        }
    }
}
