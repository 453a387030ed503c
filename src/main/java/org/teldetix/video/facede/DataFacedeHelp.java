/*
 * Ranks and names video definition (code-rate) values. compareCodeRate chooses one of two ordered
 * value tables, based on whether DLController reports the system core. It finds each argument's
 * position in that table and compares the positions. getCodeRateNameByValue maps a value to a
 * display label through its own switch and does not use either table.
 */
package org.teldetix.video.facede;

import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * DataFacede的一些辅助类
 */
public class DataFacedeHelp {
    
    // 与core的lib里面的清晰度值对应
    private static final int[] mp4CodeRates = {0, 1, 32, 2, 64};
    /**
     * Rank comes from position in the table, not from numeric size. In this table 4 ranks above
     * 128 although it is smaller.
     */
    private static final int[] tsCodeRates = {0, 128, 4, 8, 16, 512};
    
    /** 
      * 要考虑与core的lib里面的清晰度值对应
      * 
      * @param x : 期望第二个参数大于第一个参数，才返回1
      * @param y : 期望第二个参数大于第一个参数，才返回1
      */
    public static int compareCodeRate(int x,int y) {
        // An argument not found in the table keeps index -1, so it ranks below every listed value.
        int xIndex = -1;
        int yIndex = -1;
        int result = 0;
        
        // Equal values return 0 at once, before any table lookup.
        if(x == y)
        {
            return result;
        }
        
        int[] coderatearray = getCompareArray();
        // The loop never breaks, so a value listed twice would take its last position.
        for(int i=0,len=coderatearray.length; i<len; i++)
        {
            if(coderatearray[i] == x)
            {
                xIndex = i;
            }
            if(coderatearray[i] == y)
            {
                yIndex = i;
            }            
        }

        // With the ts table, x=128 (index 1) and y=8 (index 3) gives 1, and swapping them gives
        // -1. Two unlisted values both stay at -1 and give 0.
        if(yIndex>xIndex)
        {
            result = 1;
        }
        if(yIndex==xIndex)
        {
            result = 0;
        }
        if(yIndex<xIndex)
        {
            result = -1;
        }
        
        return result;
    }
    
    
    /**
     * The table is chosen afresh on every call, so the ranking follows whichever core DLController
     * reports at that moment.
     */
    private static int[] getCompareArray() {
        if (DLController.getInstance().checkIsSystemCore()) {
            return mp4CodeRates;
        } else {
            return tsCodeRates;
        }
    }
    
    
    /**
     * 通过清晰度value值获取name
     * 
     * @param rate
     * @return
     */
    public static String getCodeRateNameByValue(int rate) {
        // Several values share a label: 1 and 128, 2 and 8, 4 and 32, 16 and 64. Any unlisted
        // value falls to the default, which is the same label as 1 and 128.
        String result = "本地";
        switch (rate) {
            case 0:
                result = "本地";
                break;
            case 1:
                result = "极速";
                break;
            case 2:
                result = "高清";
                break;
            case 4:
                result = "流畅";
                break;
            case 8:
                result = "高清";
                break;
            case 16:
                result = "720P";
                break;
            case 32:
                result = "流畅";
                break;
            case 64:
                result = "720P";
                break;
            case 128:
                result = "极速";
                break;
            case 512:
                result = "超清1080P";
                break;
            default:
                result = "极速";
                break;
        }
        return result;
    }

}
