/*
 * Pairs an execution status with the current cycle text, for display. toString gives the status's
 * own text, with the cycle appended directly, with no separator, only when the status is RUNNING
 * or PAUSED.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.matester.common.enums.EnumExecutionStatus;

class ExecutionStatusHolder {
  private EnumExecutionStatus executionStatus;

  private String currentCycle;

  public ExecutionStatusHolder(EnumExecutionStatus executionStatus,
      String cycle) {
    this.currentCycle = cycle;
    this.executionStatus = executionStatus;
  }

  public String toString() {
    String statusString = executionStatus.toString();
    if (executionStatus.equals(EnumExecutionStatus.RUNNING) ||
        executionStatus.equals(EnumExecutionStatus.PAUSED) ) {
      statusString = statusString + currentCycle;
    }
    return statusString;
  }

  public EnumExecutionStatus getExecutionStatus() {
    return this.executionStatus;
  }
}
