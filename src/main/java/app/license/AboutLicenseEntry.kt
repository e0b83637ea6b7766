package app.license

/**
 * One row of the licence list: the library's display name and the name of its licence page in
 * the assets (without ".html").
 */
class AboutLicenseEntry(val name: String, val fileName: String)
