/*
 * Maps each swipe direction to an int code, and getFromInt turns a code back into its constant,
 * with any unknown code such as 5 falling back to BOTH.
 */
package com.garririx.flawsweeper.view;

/**
 * 下拉滑动方向
 */
public enum SwipeRefreshLayoutDirection {
  TOP(0x0), BOTTOM(0x1), BOTH(0x2);

  private int mValue;

  private SwipeRefreshLayoutDirection(int value) {
    mValue = value;
  }

  public static SwipeRefreshLayoutDirection getFromInt(int value) {
    for (SwipeRefreshLayoutDirection direction : SwipeRefreshLayoutDirection.values()) {
      if (direction.mValue == value) {
        return direction;
      }
    }
    return BOTH;
  }
}
