// Stand-in for iFlytek speech com.iflytek.cloud.InitListener: told when a speech engine has started.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
