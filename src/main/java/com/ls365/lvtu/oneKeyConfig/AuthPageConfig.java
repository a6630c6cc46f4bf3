/*
 * Lifecycle contract for an auth page setup: configure, resume, release.
 */
package com.ls365.lvtu.oneKeyConfig;

public interface AuthPageConfig {
    void onResume();

    void release();

    /**
     * 配置授权页
     */
    void configAuthPage();
}
