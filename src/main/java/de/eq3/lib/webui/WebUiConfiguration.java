package de.eq3.lib.webui;

/**
 * Settings of the web UI pages.
 */
public class WebUiConfiguration {
	private static final WebUiConfiguration INSTANCE = new WebUiConfiguration();
	private String templatePath;

	private WebUiConfiguration() {
	}

	public static WebUiConfiguration getInstance() {
		return INSTANCE;
	}

	/**
	 * Sets the folder of the page templates.
	 */
	public void setTemplatePath(String templatePath) {
		// The path replaces any earlier one; null is stored as given.
		this.templatePath = templatePath;
	}
}
