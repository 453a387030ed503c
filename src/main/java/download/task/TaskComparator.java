package download.task;

/**
 * A positive result means that ranks above other.
 */
public interface TaskComparator<T> {
    /**
     * 比较一个任务和另一个任务大小的抽象接口，业务中可通过实现此接口来自定义比较规则
     * @param that  比较的任务
     * @param other 被比较的任务
     * @return     若that大于other，返回正数；若that等于other，返回0；若that小于other，返回负数。
     *
     */
    public int compare(T that, T other);
}
