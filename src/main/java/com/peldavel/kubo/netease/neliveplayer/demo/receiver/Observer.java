/*
 * Callback receiving events of type T; implementations are Serializable.
 */
package com.peldavel.kubo.netease.neliveplayer.demo.receiver;

import java.io.Serializable;

/**
 * 观察者接口
 */
public interface Observer<T> extends Serializable {

    void onEvent(T event);
}
