/*
 * Callback interface declaring two argument-free notifications, onStep and passValue.
 */
package com.garvinix.skiapp.component.pedometer;

public interface StepListener {
    public void onStep();

    public void passValue();
}
