package com.calvaria.dati.bean;

/** A recommended app: name, one line about it, logo (an image URI) and package name. */
public class TuiJianBean {
    private final String name;
    private final String content;
    private final String logo;
    private final String packageName;

    public TuiJianBean(String name, String content, String logo, String packageName) {
        this.name = name;
        this.content = content;
        this.logo = logo;
        this.packageName = packageName;
    }

    public String getName() { return name; }
    public String getContent() { return content; }
    public String getLogo() { return logo; }
    public String getPackageName() { return packageName; }
}
