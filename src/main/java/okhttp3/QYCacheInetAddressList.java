/*
 * Caches one DNS result as address wrappers that carry priorities, and hands it out as a plain
 * address list. A priority update finds its wrapper by address through addressHashMap and sets
 * needSort. The next copy then sorts the list by priority and clears the flag, but only if
 * HttpManager enables server IP sorting. dnsType is stored at construction and returned unchanged
 * with each copy.
 */
package okhttp3;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.net.HttpManager;

import qiyi.extension.DnsAddressResult;

public class QYCacheInetAddressList {
    /**
     * Keeps lookup order until the first sort; the order of wrappers here is the order that copies
     * return.
     */
    private List<QYInetAddress> qyInetAddressList = null;
    private int dnsType = 0;
    /**
     * Duplicate addresses in the input give two list entries but only one map entry, the later
     * one, so priority updates reach only that wrapper.
     */
    private HashMap<InetAddress, QYInetAddress> addressHashMap = null;
    private AtomicBoolean needSort = null;

    public QYCacheInetAddressList(DnsAddressResult  dnsAddressResult){
        this(dnsAddressResult.getAddressList(),dnsAddressResult.getDnsType());
    }
    public QYCacheInetAddressList(List<InetAddress> inetAddressList, int type){
        dnsType = type;
        needSort = new AtomicBoolean(false);
        // A null list leaves both collections null, and isAddressListEmpty and copyInetAddressList
        // treat that as empty.
        if (inetAddressList != null){
            qyInetAddressList = new ArrayList<>();
            addressHashMap = new HashMap<>();
            for (InetAddress inetAddress : inetAddressList){
                QYInetAddress qyInetAddress = new QYInetAddress(inetAddress);
                qyInetAddressList.add(qyInetAddress);
                addressHashMap.put(qyInetAddress.getInetAddress(), qyInetAddress);
            }
        }
    }

    /**
     *
     * @return the copy list
     */

    private synchronized List<InetAddress> copyInetAddressList(){
        // Returns null, not an empty list, for a null or empty cache.
        if (qyInetAddressList == null || qyInetAddressList.size() == 0){
            return null;
        }
        // When sorting is disabled, needSort stays set, so the pending sort happens on the first
        // copy after sorting is turned on.
        if (HttpManager.getInstance().isSortServerIp() && needSort.get()){
            Collections.sort(qyInetAddressList);
            needSort.set(false);
        }
        if (qyInetAddressList != null && qyInetAddressList.size() > 0){
            List<InetAddress> inetList = new ArrayList<>();
            for (QYInetAddress qyInetAddress : qyInetAddressList){
                inetList.add(qyInetAddress.getInetAddress());
            }
            return  inetList;
        }
        return null;
    }

    public DnsAddressResult  getQyInetAddressList(){
        return  new DnsAddressResult(copyInetAddressList(), dnsType);
    }

    public boolean isAddressListEmpty(){
        List<QYInetAddress> qyInetAddressList = this.qyInetAddressList;
        return qyInetAddressList == null || qyInetAddressList.isEmpty();
    }
    public boolean updateInetAddressPriority(InetAddress inetAddress, int updateValue){
        QYInetAddress qyInetAddress = addressHashMap.get(inetAddress);
        if (qyInetAddress != null){
            qyInetAddress.updateInetAddressPriority(updateValue);
            needSort.set(true);
            return true;
        }
        return false;
    }
}
