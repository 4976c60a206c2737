/*
 * Internal enum naming two account modes: LOGIN and REGISTER.
 */
package ir.brarizo.app.ui

internal enum class AccountMode { LOGIN, REGISTER }
