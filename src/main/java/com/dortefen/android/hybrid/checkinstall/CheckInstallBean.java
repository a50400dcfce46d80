/*
 * Holds the arguments of the is_install_app action, a package name and a JavaScript callback name,
 * which CheckInstallParser fills in and CheckInstallCtrl reads.
 */
package com.dortefen.android.hybrid.checkinstall;

import com.dortefen.android.web.parse.ActionBean;

public class CheckInstallBean extends ActionBean {
    private String packageName;
    private String callback;

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public CheckInstallBean() {
        super("is_install_app");
    }

    /**
     * Returns null without looking at either field; CheckInstallCtrl does its own checks on both
     * before using them.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
