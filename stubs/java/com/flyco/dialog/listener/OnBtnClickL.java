// Stand-in for FlycoDialog's OnBtnClickL: click listener of one dialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
