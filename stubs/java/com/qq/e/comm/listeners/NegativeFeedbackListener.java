// Stand-in for the GDT SDK's NegativeFeedbackListener.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
