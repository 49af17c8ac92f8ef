/*
 * Compares two constant strings, so as written isWeGou always returns false.
 */
package com.lannoren.appmakerstorenative.utils

class CustomAppVerifier {
    companion object {
        fun isWeGou() = "com.example.customapp" == "com.example.otherapp"
    }
}
