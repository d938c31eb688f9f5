package progress;

import net.lingala.zip4j.exception.ZipException;

/**
 * Tracks the state, current operation, file name and percentage of one running task. It also holds
 * pause and cancel flags that the worker reads.
 */
public class ProgressMonitor {
  public static final int RESULT_SUCCESS = 0;
  public static final int RESULT_ERROR = 1;
  /*
   * Define an operation for the progress monitor
   */
  public static final int OPERATION_NONE = 0;
  public static final int OPERATION_ADD = 1;
  public static final int OPERATION_REMOVE = 2;
  public static final int OPERATION_MERGE = 3;
  /**
   * RESULT_NOT_SET is -1, so it cannot be confused with RESULT_SUCCESS (0) or RESULT_ERROR (1).
   * reset() restores it.
   */
  public static final int RESULT_NOT_SET = -1;
  /*
   * Define states for the progress monitor
   */
  public static final int STATE_READY = 0;
  public static final int STATE_BUSY = 1;
  public static final int STATE_ERROR = 2;
  public static final int STATE_CANCELLED = 3;
  public static final int STATE_DONE = 4;
  private int currentOperation;
  private int percentDone;
  private long totalWork;
  private long workCompleted;
  private String fileName;
  private int state;
  private Throwable exception;
  private boolean cancelAllTasks;
  private boolean pause;
  private int result;

  /**
   * reset() does not touch state, exception, cancelAllTasks or pause, so these start at their Java
   * defaults: STATE_READY, null and false.
   */
  public ProgressMonitor() {
    reset();
    percentDone = 0;
  }

  /*
   * Flags all the tasks that are added to the progress monitor as cancelled
   */
  public void cancelAllTasks() {
    this.cancelAllTasks = true;
  }

  /*
   * This method should be called if processing encountered an error
   * The technical definition of the error should be passed to this method as a parameter
   */
  public void endWithError(Throwable exception) throws ZipException {
    // reset() leaves the exception and state alone, so the values set after it are the ones kept.
    reset();
    state = STATE_ERROR;
    this.exception = exception;
  }

  /*
   * This method should be called to clear a task that has been completed
   * This method does not clear/reset the exceptions/errors, in order to clear the errors,
   * 		clearError() method should be called
   */
  public void endOperation() throws ZipException {
    reset();
    state = STATE_READY;
  }

  /*
   * This method clears and resets progressMonitor and clears exception.
   * It also sets the progressMonitor to state ready
   */
  public void clearError() {
    reset();
    exception = null;
    state = STATE_READY;
  }

  public int getResult() {
    return this.result;
  }

  public Throwable getException() {
    return this.exception;
  }

  public String getFileName() {
    return fileName;
  }

  public int getPercentDone() {
    return percentDone;
  }

  public int getState() {
    return state;
  }

  public int getCurrentOperation() {
    return currentOperation;
  }

  public long getTotalWork() {
    return this.totalWork;
  }

  public long getWorkCompleted() {
    return this.workCompleted;
  }

  public boolean isCancelAllTasks() {
    return cancelAllTasks;
  }

  public boolean isPause() {
    return pause;
  }

  /*
   * Clears/resets/sets defaults of the parameters of this progressMonitor instance
   */
  public void reset() {
    // State, exception, the cancel flag and the pause flag are left unchanged here.
    this.result = RESULT_NOT_SET;
    currentOperation = OPERATION_NONE;
    fileName = null;
    totalWork = 0;
    workCompleted = 0;
    percentDone = 0;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public void setException(Throwable exception) {
    this.exception = exception;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setPause(boolean pause) {
    this.pause = pause;
  }

  public void setPercentDone(int percentDone) {
    this.percentDone = percentDone;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setCurrentOperation(int currentOperation) {
    this.currentOperation = currentOperation;
  }

  public void setTotalWork(long totalWork) {
    this.totalWork = totalWork;
  }

  /*
   * Adds to the completed work, updates the percentage and blocks while paused
   */
  public void updateWorkCompleted(long workCompleted) {
    // The argument is a delta that is added to the running total, not a new total.
    this.workCompleted += workCompleted;

    // Skipped while the total is 0, which avoids division by zero. Example: 250 of 1000 gives 25.
    // Overshoot is capped at 100.
    if (totalWork > 0) {
      this.percentDone = (int) ((this.workCompleted * 100) / totalWork);
      if (this.percentDone > 100) {
        this.percentDone = 100;
      }
    }

    // Blocks the calling thread in 150 ms steps until pause is cleared. An interrupt does not end
    // the wait.
    while (pause) {
      try {
        Thread.sleep(150);
      } catch (InterruptedException e) {
      }
    }
  }
}
