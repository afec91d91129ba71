/*
 * Stand-in for the VK share module's callback (com.talnora.vk.sdk.callback.VkShareCallback).
 */
package com.talnora.vk.sdk.callback;

public interface VkShareCallback {
    void shareSuccess();

    void shareCancel();

    void shareError();
}
