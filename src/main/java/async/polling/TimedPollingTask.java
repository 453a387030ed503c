package async.polling;

/**
 * 带最大时长的轮询任务。
 * 在已耗时不超过最大时长期间周期性检查条件是否满足。
 * <p>
 * 用法：继承此类并实现 {@link #produceValue()}、{@link #isReady(Object)}、
 * {@link #isDone(Object)}、{@link #computeSleepMillis(long)}、
 * {@link #onPostExecute(Object)}、{@link #onCancelled(Object)}、
 * {@link #deliverResult(Object)}，然后调用 run()。
 *
 * @param <T> 结果类型
 */
public abstract class TimedPollingTask<T> implements PollingCallback<T> {

  /**
   * Upper bound for the loop, which runs while elapsedMillis is at most this value.
   */
  private long maxDurationMillis;
  private long elapsedMillis;
  private volatile boolean running;

  /**
   * 构造定时轮询任务。
   * @param durationMillis 最大时长（毫秒），至少为 1
   */
  protected TimedPollingTask(long durationMillis) {
    // Durations below 1 ms, including zero and negatives, become 1 ms.
    this.maxDurationMillis = Math.max(durationMillis, 1L);
    this.elapsedMillis = 0L;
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
   * 获取已记录的耗时（毫秒）。
   *
   * @return 已记录的毫秒数
   */
  public long getElapsedMillis() {
    return this.elapsedMillis;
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
   * 执行定时轮询任务。
   * <p>
   * 结果未就绪时直接回调并结束；否则循环检查，直到完成、被取消或已耗时超过最大时长，
   * 最后调用 {@link #onPostExecute(Object)} 或 {@link #onCancelled(Object)}。
   * 每次等待以 100 毫秒为单位分段休眠，以便及时响应取消。
   */
  @Override
  public final void run() {

    // The value is produced once, and every pass of the loop checks this same value.
    T value = produceValue();
    // When not ready the loop is skipped: a cancelled task gets onCancelled, otherwise
    // deliverResult.
    if (!isReady(value)) {
      if (!running) {
        onCancelled(value);
      } else {
        deliverResult(value);
      }
      return;
    }
    long startNanos = System.nanoTime();
    while (running && elapsedMillis <= maxDurationMillis) {
      if (isDone(value) || !running) {
        break;
      }
      try {
        long interval = computeSleepMillis(getElapsedMillis());
        // A negative interval means no wait. The wait is rounded down to whole 100 ms chunks: 250
        // gives two chunks (200 ms), and anything under 100 gives none.
        long total = Math.max(interval, 0L);
        long chunk = 100L;
        long count = total / chunk;
        // Cancellation is checked between chunks, so a cancel takes effect within about 100 ms.
        for (int i = 0; running && i < count; i++) {
          Thread.sleep(chunk);
        }
        elapsedMillis = (System.nanoTime() - startNanos) / 1_000_000L;
      } catch (InterruptedException ignored) {
        // Restores the interrupt flag that InterruptedException cleared.
        Thread.currentThread().interrupt();
        break;
      }
    }
    // Cancellation alone picks the final callback, whether the loop ended by isDone or by the time
    // limit.
    if (running) {
      onPostExecute(value);
    } else {
      onCancelled(value);
    }
  }
}
