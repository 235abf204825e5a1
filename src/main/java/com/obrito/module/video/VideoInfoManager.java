/*
 * Keeps one process-wide record of a recording session: start and end times in milliseconds and
 * the retry count. The instance is created eagerly, and init() zeroes all three values.
 */
package com.obrito.module.video;

public class VideoInfoManager {
  // 录制到重录的总次数
  public int retryCount;
  /**
   * Built when the class loads, so getInstance() never returns null.
   */
  private static VideoInfoManager instance = new VideoInfoManager();
  private long startTime, endTime;

  private VideoInfoManager() {
  }

  public static VideoInfoManager getInstance() {
    return instance;
  }

  public void end() {
    endTime = System.currentTimeMillis();
  }

  public long getEndTime() {
    return endTime;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public long getStartTime() {
    return startTime;
  }

  public void init() {
    retryCount = 0;
    startTime = 0;
    endTime = 0;
  }

  public void retry() {
    retryCount++;
  }

  /**
   * 开始录制的时间
   */
  public void start() {
    startTime = System.currentTimeMillis();
  }
}
