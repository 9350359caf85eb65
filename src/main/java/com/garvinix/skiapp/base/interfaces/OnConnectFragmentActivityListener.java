package com.garvinix.skiapp.base.interfaces;

import android.os.Bundle;

/**
 * Lets an activity pass a Bundle to one of its fragments.
 */
public interface OnConnectFragmentActivityListener {
    void notifyFragment(Bundle arg);
}
