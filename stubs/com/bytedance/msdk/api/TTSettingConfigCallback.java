// Stands in for the GroMore mediation ad SDK's configuration callback (com.bytedance.msdk.api.TTSettingConfigCallback).
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {

    void configLoad();
}
