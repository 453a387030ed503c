/*
 * Scores one address from its recent connect times and call outcomes so that candidate addresses
 * can be sorted best first. The two update methods are synchronized and change the score as
 * results come in; compareTo then reads the three counters to order addresses. A new instance
 * starts with no successes, no failures and the worst connect time, so any measured address
 * outranks it on time.
 */
package okhttp3;

import android.support.annotation.NonNull;

public class AddressPriority
  implements Comparable<AddressPriority>
{
  private static final float SUCCESS_FAIL_FACTOR = 0.5F;
  private static final float SPEED_INCREASE_FACTOR = 0.3F;
  private static final int MAX_CONNECT_TIME = 20000;
  public static final int TYPE_CALL_FAIL = 1;
  public static final int TYPE_CALL_SUCCESS = 2;
  public static final int TYPE_CONNECT_SUCCESS = 3;
  public static final int TYPE_CONNECT_FAIL = 4;
  private int connectTime;
  private int successCount;
  private int failCount;

  public AddressPriority() {
    this.connectTime = MAX_CONNECT_TIME;
    this.successCount = 0;
    this.failCount = 0;
  }

  // Keeps a weighted moving average of the connect time, capped at MAX_CONNECT_TIME.
  public synchronized void updateConnectTime(int connectTime)
  {
    if (connectTime > MAX_CONNECT_TIME) {
      connectTime = MAX_CONNECT_TIME;
    }
    // The stored value still equals the cap, either from the constructor or from an earlier slow
    // sample, so the new sample replaces it instead of being blended. For example, with stored
    // 1000 and a new 2000: 1000*0.7 + 2000*0.3 + 0.5 = 1300.5, which truncates to 1300.
    if (this.connectTime == MAX_CONNECT_TIME) {
      this.connectTime = connectTime;
    } else {
      this.connectTime = ((int)(this.connectTime * (1.0F - SPEED_INCREASE_FACTOR) + connectTime * SPEED_INCREASE_FACTOR + 0.5D));
    }
  }

  /**
   * A failure halves the success count and adds one failure; a success adds one success and halves
   * the failure count. Halving truncates toward zero, so 5 becomes 2 and 1 becomes 0.
   * TYPE_CONNECT_SUCCESS and any other value match no case and leave both counts unchanged.
   */
  public synchronized void updateSuccessFailCount(int type)
  {
    switch (type) {
    case 1: 
    case 4: 
      this.successCount = ((int)(this.successCount * SUCCESS_FAIL_FACTOR));
      this.failCount += 1;
      break;
    case 2: 
      this.successCount += 1;
      this.failCount = ((int)(this.failCount * SUCCESS_FAIL_FACTOR));
    }
  }

  @Override
  public int compareTo(@NonNull AddressPriority priority) {
    int i = priority.successCount - this.successCount;
    if (i != 0) {
      return i;
    }
    i = this.failCount - priority.failCount;
    if (i != 0) {
      return i;
    }
    i = this.connectTime - priority.connectTime;
    return i;
  }
}
