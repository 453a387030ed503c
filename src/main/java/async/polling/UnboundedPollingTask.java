package async.polling;

/**
 * 无超时限制的轮询任务。
 * 持续周期性检查条件是否满足，直到条件满足或被取消才结束；不设置最大执行时长。
 * <p>
 * 用法：继承此类并实现 {@link PollingCallback} 的相关方法，然后调用 run() 方法启动轮询。
 *
 * @param <T> 结果类型
 */
public abstract class UnboundedPollingTask<T> implements PollingCallback<T> {

  /**
   * Volatile, so a cancel() from another thread is seen by the loop.
   */
  private volatile boolean running;

  protected UnboundedPollingTask() {
    this.running = true;
  }

  /**
   * 取消当前轮询任务。
   * <p>
   * 调用后会设置 {@link #running} 为 false，轮询结束后回调 {@link #onCancelled(Object)}。
   */
  public void cancel() {
    this.running = false;
  }

  /**
   * 检查任务是否未被取消。
   *
   * @return 如果任务未被取消则 {@code true}，否则 {@code false}
   */
  public boolean isRunning() {
    return this.running;
  }

  /**
   * 执行轮询任务。
   * <p>
   * 此方法会持续检查条件，直到条件满足或任务被取消。
   * 每次等待时长由 {@link #computeSleepMillis(long)} 以 {@link #getRetryDelayMillis()} 为参数计算。
   * 结束时调用 {@link #onPostExecute(Object)} 或 {@link #onCancelled(Object)}。
   * @see #getRetryDelayMillis()
   * @see #isReady(Object)
   * @see #isDone(Object)
   * @see #onPostExecute(Object)
   * @see #onCancelled(Object)
   */
  @Override
  public final void run() {

    T value = produceValue();
    if (!isReady(value)) {
      if (!running) {
        onCancelled(value);
      } else {
        deliverResult(value);
      }
      return;
    }
    // There is no time limit; the loop ends only on isDone or cancellation.
    while (running) {
      if (isDone(value) || !running) {
        break;
      }
      try {
        // The argument comes from getRetryDelayMillis(). The result is clamped at 0 and cut to
        // whole 100 ms chunks, for example 350 sleeps 300 ms.
        long interval = computeSleepMillis(getRetryDelayMillis());
        long total = Math.max(interval, 0L);
        long chunk = 100L;
        long count = total / chunk;
        for (int i = 0; running && i < count; i++) {
          Thread.sleep(chunk);
        }
      } catch (InterruptedException ignored) {
        // Restores the interrupt flag that InterruptedException cleared.
        Thread.currentThread().interrupt();
        running = false;
      }
    }
    if (running) {
      onPostExecute(value);
    } else {
      onCancelled(value);
    }
  }

  /**
   * 获取传给 {@link #computeSleepMillis(long)} 的延迟参数，默认返回 -1。
   *
   * @return 延迟时间（毫秒）
   */
  public long getRetryDelayMillis() {
    // Subclasses that keep this default receive -1 in computeSleepMillis.
    return -1L;
  }
}
