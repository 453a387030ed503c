package com.iqiyi.dataloader.beans.publish;

/**
 * description : 云函数判定结果 
 */
public class Detect {

	/**
	 * Defaults to an empty string so callers can compare without a null check.
	 */
	public String label = "";
	public String tag = "";
	
}

/**
 * "antispamResult": {
      "detect": {
        "label": "Pass", //Porn or you fu
        "tag": "" //3就表示黄图
      },
      "appraise": {
        "hashKey": "dsaf",
        "imageInfo": {
          "level": "edf",
          "url": "fsdf"
        },
        "need_pay": false,
        "price": 0
      },
      "frm": {
        "level": ""
      }
    },
 */
