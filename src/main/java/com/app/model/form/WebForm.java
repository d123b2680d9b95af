package com.app.model.form;

/**
 * Parameters of WebActivity.
 */
public class WebForm extends Form {
    private String url;

    public WebForm() {
    }

    public WebForm(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
