package com.app.model;

/**
 * The app's settings, given by the app to the framework.
 */
public class AppConfig {
    public String xCode;
    public String version_name;
    public int version_code;

    private boolean debug;
    private boolean dynamicTab;
    private boolean useZip;

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDynamicTab() {
        return dynamicTab;
    }

    public void setDynamicTab(boolean dynamicTab) {
        this.dynamicTab = dynamicTab;
    }

    public boolean isUseZip() {
        return useZip;
    }

    public void setUseZip(boolean useZip) {
        this.useZip = useZip;
    }
}
