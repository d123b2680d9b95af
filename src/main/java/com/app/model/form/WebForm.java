package com.app.model.form;

/**
 * Parameters of WebActivity: the page's url and the title shown until the page gives its own.
 */
public class WebForm extends Form {
    /**
     * Both may be null. The no-argument constructor leaves them unset.
     */
    private String url;
    private String title;

    public WebForm() {
    }

    public WebForm(String url) {
        this.url = url;
    }

    public WebForm(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
