package com.caltevan.parishchurches.utils

// Very basic check for a common email syntax
fun isValidEmail(email: String): Boolean {
    // 1. Minimum length check (min string is 'a@b.cc')
    if (email.length < 6) return false

    // 2. Must have an '@' and it must not be the first character
    val atIndex = email.indexOf('@')
    // Rejects both -1, meaning no '@', and 0, meaning a leading '@'.
    if (atIndex < 1) return false

    val domainPart = email.substring(atIndex + 1)

    // 3. Domain part must contain a dot and not start/end with a dot
    if (!domainPart.contains('.')) return false
    if (domainPart.startsWith('.') || domainPart.endsWith('.')) return false

    return true
}
