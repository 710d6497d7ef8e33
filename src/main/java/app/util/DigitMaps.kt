package app.util

/**
 * Digit tables used to fold typed numbers to ASCII before text is sent or matched. Each table is
 * ordered 0 to 9, so the same index picks the same digit in every script.
 */
object DigitMaps {
    /** Arabic-Indic digits, U+0660 to U+0669. */
    @JvmField
    val arabic = arrayOf("\u0660", "\u0661", "\u0662", "\u0663", "\u0664", "\u0665", "\u0666", "\u0667", "\u0668", "\u0669")

    /** Extended Arabic-Indic (Persian) digits, U+06F0 to U+06F9. */
    @JvmField
    val persian = arrayOf("\u06f0", "\u06f1", "\u06f2", "\u06f3", "\u06f4", "\u06f5", "\u06f6", "\u06f7", "\u06f8", "\u06f9")

    /** ASCII digits 0 to 9. */
    @JvmField
    val western = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")
}
