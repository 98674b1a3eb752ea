package com.galvarex.alive.common.plugins.generic;

import java.util.jar.Attributes;

/** Configurable plug-in for the loader test: one instance per folder under conf. */
public class MailPlugin extends NotifyPlugin implements Configurable {
    private String confFolderPath;

    public MailPlugin(Attributes attributes, String auxFolder) {
        super(attributes, auxFolder);
    }

    @Override
    public void setConfigFolderPath(String confFolderPath) {
        this.confFolderPath = confFolderPath;
    }

    @Override
    public String getConfigFolderPath() {
        return confFolderPath;
    }
}
