/*
 * Generic result channel through which asynchronous steps in this package report back.
 */
package com.netease.yunxin.kit.call.dcloud;

/** Result of one asynchronous step: either onSuccess or onError is called, once. */
public interface NECallback<T> {
  void onSuccess(T param);

  void onError(int code, String message);
}
