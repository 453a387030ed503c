/*
 * Builds a module message whose action code carries a module prefix; an action that already has
 * bits in the top ten positions is kept unchanged.
 */
package org.velreren.video.module.react.exbean;

import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class ReactExBean extends ModuleBean implements Parcelable
{
    private static final int MODULE_ID_REACT = 83886080;

    public ReactExBean(int action)
    {
        if (checkHasModule(action))
        {
            mAction = action;
        } else
        {
            mAction = MODULE_ID_REACT | action;
        }
    }

    private static boolean checkHasModule(int value)
    {
        return (value & 0xffc00000) > 0;
    }

}
