/*
 * Pairs an address with a mutable AddressPriority that updates change in place. Ordering between
 * wrappers is whatever AddressPriority.compareTo decides, and sorting in QYCacheInetAddressList
 * relies on it.
 */
package okhttp3;

import java.net.InetAddress;

public class QYInetAddress implements Comparable<QYInetAddress> {
    private InetAddress inetAddress = null;
    private AddressPriority priority = null;
    public QYInetAddress(InetAddress inetAddress){
        this.inetAddress = inetAddress;
        priority = new AddressPriority();
    }
    public InetAddress getInetAddress(){
        return inetAddress;
    }
    public AddressPriority getPriority(){
        return priority;
    }
    public void updateInetAddressPriority(int updateValue){
        priority.updateSuccessFailCount(updateValue);
    }
    @Override
    public int compareTo(QYInetAddress otherAddress) {
        return this.priority.compareTo(otherAddress.getPriority());
    }
}
