package model

/**
 * One mail address of the selection list (EmailSelectFragment) and whether its radio button is
 * checked.
 */
class EmailItem(var email: String, var selected: Boolean = false)
