/*
 * Class with no fields or methods declared.
 */
package com.iqiyi.video.qyplayersdk.event;

public class EventTypes {
}
