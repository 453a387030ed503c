/*
 * One filter label: a title to show and the value sent to the server.
 */
package com.iqiyi.dataloader.beans;

public class ClassifyLabel {
    public String title;
    public String value;
}
