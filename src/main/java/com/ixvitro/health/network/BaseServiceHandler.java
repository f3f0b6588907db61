/*
 * Invocation handler that stores a target object for a proxy; its own invoke ignores the call and
 * returns null.
 */
package com.ixvitro.health.network;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class BaseServiceHandler implements InvocationHandler {
    protected Object target;

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        return null;
    }
}
