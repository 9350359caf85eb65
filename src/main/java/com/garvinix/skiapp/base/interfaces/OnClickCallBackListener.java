package com.garvinix.skiapp.base.interfaces;

import android.os.Bundle;

/**
 * Result of a dialog or popup choice, handed back as a Bundle.
 */
public interface OnClickCallBackListener {
    void onClickCallBack(Bundle data);
}
