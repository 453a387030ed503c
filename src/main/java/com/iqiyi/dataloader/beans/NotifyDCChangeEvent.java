/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package com.iqiyi.dataloader.beans;

public class NotifyDCChangeEvent {
}
