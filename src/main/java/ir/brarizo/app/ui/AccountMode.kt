package ir.brarizo.app.ui

/**
 * Picks whether the account form signs in or registers.
 */
private enum class AccountMode { LOGIN, REGISTER }
