/* Stand-in for the VK module's login callback (com.talnora.vk.sdk.callback.VkLoginCallback). */
package com.talnora.vk.sdk.callback;

public interface VkLoginCallback {
    void loginSuccess(String userId);

    void loginError(String message);
}
