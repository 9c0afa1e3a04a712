package com.galmeren.general.callback;

/**
 * 结果回调：code 为 0 表示成功
 */
public interface JYGCallback<T> {
    void callback(int code, T data);
}
