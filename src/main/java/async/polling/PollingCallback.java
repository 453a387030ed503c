package async.polling;

/**
 * 轮询任务回调接口。
 * <p>
 * 定义轮询任务的各个环节，包括：
 * <ul>
 *   <li>结果产出</li>
 *   <li>就绪与完成状态判定</li>
 *   <li>轮询间隔计算</li>
 *   <li>结果分发</li>
 * </ul>
 *
 * @param <T> 轮询结果的类型
 */
public interface PollingCallback<T> extends Runnable {

  /**
   * 产出本次轮询使用的结果值。
   *
   * @return 结果值
   */
  T produceValue();

  /**
   * 判断结果是否可以进入轮询循环。
   *
   * @param value 轮询结果
   * @return {@code true} 表示进入轮询循环，否则直接结束
   */
  boolean isReady(T value);

  /**
   * 判断轮询是否完成（无需继续）。
   *
   * @param value 轮询结果
   * @return {@code true} 表示无需继续轮询，否则继续
   */
  boolean isDone(T value);

  /**
   * 计算下一次轮询前的等待时间。
   *
   * @param elapsedMillis 由任务提供的时间参数（毫秒）
   * @return 等待时长（毫秒），负值按 0 处理
   */
  long computeSleepMillis(long elapsedMillis);

  /**
   * 轮询正常结束时的回调。
   *
   * @param value 最终结果值
   */
  void onPostExecute(T value);

  /**
   * 被取消时的回调。
   *
   * @param value 取消时的结果值
   */
  void onCancelled(T value);

  /**
   * 结果未就绪且任务未被取消时的回调。
   *
   * @param value 结果值
   */
  void deliverResult(T value);
}
