/*
 * Holds a single string, sendedCardCount, and a toString that prints it.
 */
package com.iqiyi.dataloader.beans.ticket;

public class MonthTicketCardInfo {

    public String sendedCardCount;

    @Override
    public String toString() {
        return "UserSendedCardCountInfo{" +
                "sendedCardCount='" + sendedCardCount + '\'' +
                '}';
    }
}
